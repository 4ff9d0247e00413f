package app.pdfimport.listener;

import j.Unit;
import j.j.a.Function2;
import j.j.b.Lambda;

/**
 * A null or non-Number argument throws at the cast, and the int values are discarded.
 */
public final class IgnoreIntsLambda extends Lambda
		implements Function2 {

	public static final IgnoreIntsLambda INSTANCE = new IgnoreIntsLambda();

	public IgnoreIntsLambda() {
		super(2);
	}

	@Override
	public Object invoke(final Object o, final Object o$1) {
		((Number)o).intValue();
		((Number)o$1).intValue();
		return Unit.a;
	}
}
