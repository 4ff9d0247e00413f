/*
 * Shows or hides the refund section of PaymentEditActivity as the refund checkbox changes, and
 * keeps the payment's refund details in step. Checking creates fresh refund details whose default
 * type is named after the first payment_method_types entry. Unchecking hides the section and
 * clears the details to null. Both paths end by refreshing the repayment view and the difference.
 */
package app.payment.listeners;

import android.view.View;
import android.widget.CompoundButton;

import de.zaltano.synchron.R;
import de.zaltano.synchron.buchhaltung.payment.PaymentEditActivity;
import de.zaltano.synchron.model.PaymentDataObject;
import de.zaltano.synchron.model.PaymentDetailDataObject;
import de.zaltano.synchron.model.PaymentType;

import kotlin.jvm.internal.Intrinsics;

public final class RefundCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final PaymentEditActivity activity;

    public RefundCheckedChangeListener(PaymentEditActivity paymentEditActivity) {
        this.activity = paymentEditActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PaymentEditActivity paymentEditActivity = this.activity;
        // Reads the checkbox itself rather than the isChecked argument; the two agree when this
        // listener is attached to rePaymentCheckBox.
        if (activity.rePaymentCheckBox.isChecked()) {
            activity.rePaymentLayout.setVisibility(View.VISIBLE);
            PaymentDataObject paymentDataObject = activity.payment;
            Intrinsics.checkNotNull(paymentDataObject);
            // Always a new object, so no earlier refund amount, purpose or type carries over into
            // the new refund.
            paymentDataObject.setRefundDetails(new PaymentDetailDataObject());
            PaymentDataObject paymentDataObject2 = activity.payment;
            Intrinsics.checkNotNull(paymentDataObject2);
            PaymentDetailDataObject refundDetails = paymentDataObject2.getRefundDetails();
            Intrinsics.checkNotNull(refundDetails);
            refundDetails.setType(new PaymentType());
            PaymentDataObject paymentDataObject3 = activity.payment;
            Intrinsics.checkNotNull(paymentDataObject3);
            PaymentDetailDataObject refundDetails2 = paymentDataObject3.getRefundDetails();
            Intrinsics.checkNotNull(refundDetails2);
            PaymentType type = refundDetails2.getType();
            if (type != null) {
                // The default id is 0, while PaymentMethodSelectListener gives picked entries ids
                // from 1 upward.
                type.setId(0);
            }
            String[] stringArray = activity.getResources().getStringArray(R.array.payment_method_types);
            Intrinsics.checkNotNullExpressionValue(stringArray, "resources.getStringArray…ray.payment_method_types)");
            PaymentDataObject paymentDataObject4 = activity.payment;
            Intrinsics.checkNotNull(paymentDataObject4);
            PaymentDetailDataObject refundDetails3 = paymentDataObject4.getRefundDetails();
            Intrinsics.checkNotNull(refundDetails3);
            PaymentType type2 = refundDetails3.getType();
            if (type2 != null) {
                type2.setName(stringArray[0]);
            }
        } else {
            activity.rePaymentLayout.setVisibility(View.GONE);
            PaymentDataObject paymentDataObject5 = activity.payment;
            Intrinsics.checkNotNull(paymentDataObject5);
            // While this is null, the checkNotNull calls in the refund amount, purpose and method
            // listeners would throw.
            paymentDataObject5.setRefundDetails(null);
        }
        paymentEditActivity.updateRepaymentView();
        paymentEditActivity.updateDifference();
    }
}
