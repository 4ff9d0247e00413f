/*
 * Orders payment-per-company records by company name, ignoring case; a missing company or name
 * counts as empty text and sorts first.
 */
package de.zaltano.synchron.buchhaltung.payment

import de.zaltano.synchron.model.PaymentPerCompanyDataObject

class CompanyNameComparator : Comparator<Any>
{
    override fun compare(a: Any, b: Any): Int
    {
        return String.CASE_INSENSITIVE_ORDER.compare((a as PaymentPerCompanyDataObject).company?.name
                ?: "", (b as PaymentPerCompanyDataObject).company?.name ?: "")
    }
}
