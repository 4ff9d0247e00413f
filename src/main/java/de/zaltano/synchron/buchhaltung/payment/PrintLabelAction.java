/*
 * A two-argument callback that prints a fixed label to standard output and returns Unit. The two
 * Number arguments are unboxed and then ignored, and the kind chosen when the object is built
 * decides the label.
 */
package de.zaltano.synchron.buchhaltung.payment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PrintLabelAction extends Lambda implements Function2 {
  /**
   * Shared stateless instances, so callers can reuse these instead of constructing new ones.
   */
  public static final PrintLabelAction REPORT = new PrintLabelAction(0);
  public static final PrintLabelAction INVOICE = new PrintLabelAction(1);
  public final int kind;

  // kind 0 prints "report", kind 1 prints "invoice"
  @Override
  public final Object invoke(Object first, Object second) {
	int kind = this.kind;
	if (kind != 0) {
	  if (kind != 1) {
		// A kind other than 0 or 1 throws a NullPointerException.
		throw null;
	  }
	  ((Number) first).intValue();
	  ((Number) second).intValue();
	  // The label is printed without a trailing newline.
	  System.out.print("invoice");
	  return Unit.INSTANCE;
	}
	((Number) first).intValue();
	((Number) second).intValue();
	System.out.print("report");
	return Unit.INSTANCE;
  }

  public PrintLabelAction(int kind) {
	super(2);
	this.kind = kind;
  }
}
