package app.pdfimport.listener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

/**
 * A null argument throws at the unboxing, and the int values are discarded.
 */
public final class IgnoreIntsLambda extends Lambda<Unit>
		implements Function2<Integer, Integer, Unit> {

	public static final IgnoreIntsLambda INSTANCE = new IgnoreIntsLambda();

	public IgnoreIntsLambda() {
		super(2);
	}

	@Override
	public Unit invoke(final Integer o, final Integer o$1) {
		o.intValue();
		o$1.intValue();
		return Unit.INSTANCE;
	}
}
