package de.zaltano.synchron.model;

public enum SalaryReportAction
{
  /**
   * The trailing underscore is needed because import is a Java keyword.
   */
  reject,  import_,  update;
}
