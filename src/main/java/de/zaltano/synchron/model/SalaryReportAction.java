package de.zaltano.synchron.model;

public enum SalaryReportAction
{
  /**
   * The trailing underscore is needed because import is a Java keyword; the wire value is "import".
   */
  reject,  @com.google.gson.annotations.SerializedName("import") import_,  update;
}
