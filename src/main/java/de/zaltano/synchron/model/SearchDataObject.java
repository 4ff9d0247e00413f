/*
 * Holds the filters of a search, together with the matching selected objects and per-type counts,
 * through plain getters and setters. The filters are a date range plus optional IDs of company,
 * director, recording manager, production and role. Only the ID and date fields carry explicit
 * JSON names. Both constructors set only dates and IDs, so the objects start null and the counts
 * start at 0.
 */
package de.zaltano.synchron.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchDataObject
{
  private static final String TAG = "SearchDataObject";
  
  /**
   * Shared holder with no members of its own. It can only be created through the constructor that
   * takes a marker.
   */
  public static final SearchDataObject.Companion Companion = new SearchDataObject.Companion(null);
  private CompanyDataObject company;
  private int companiesCount;
  /**
   * IDs are boxed Integer and may be null, unlike the int counts, which start at 0.
   */
  @SerializedName("company_id")
  private Integer companyId;
  private DirectorDataObject director;
  private int directorsCount;
  @SerializedName("director_id")
  private Integer directoId;
  @SerializedName("end_date")
  private String endDate;
  private ProductionDataObject production;
  private int productionsCount;
  @SerializedName("production_id")
  private Integer productionId;
  private RecordingManagerDataObject recordingManager;
  private int recordingManagersCount;
  @SerializedName("recoding_manager_id")
  private Integer recordingManagerId;
  private RoleDataObject role;
  private int rolesCount;
  @SerializedName("role_id")
  private Integer roleId;
  @SerializedName("start_date")
  private String startDate;
  
  public SearchDataObject()
  {
    // 127 is 0x7F, with all seven low bits set, so the masking constructor replaces every argument
    // with null. The null values passed here are never used.
    this(null, null, null, null, null, null, null, 127, null);
  }
  
  public SearchDataObject(String startDate, String endDate, Integer companyId, Integer directoId, Integer recordingManagerId, Integer productionId, Integer roleId)
  {
    this.startDate = startDate;
    this.endDate = endDate;
    this.companyId = companyId;
    this.directoId = directoId;
    this.recordingManagerId = recordingManagerId;
    this.productionId = productionId;
    this.roleId = roleId;
  }
  
  // Each bit set in mask replaces the matching argument with its default (null).
  public SearchDataObject(String startDate, String endDate, Integer companyId, Integer directoId, Integer recordingManagerId, Integer productionId, Integer roleId, int mask, DefaultConstructorMarker marker)
  {
    // Bit 1 maps to startDate, 2 to endDate, 4 to companyId, 8 to directoId, 0x10 to
    // recordingManagerId, 0x20 to productionId and 0x40 to roleId. Bits above 0x40 are ignored,
    // and marker is never read. Example: mask 5 nulls startDate and companyId and keeps the other
    // five arguments.
    this((mask & 1) != 0 ? null : startDate, (mask & 2) != 0 ? null : endDate, (mask & 4) != 0 ? null : companyId,
        (mask & 8) != 0 ? null : directoId, (mask & 0x10) != 0 ? null : recordingManagerId, (mask & 0x20) != 0 ? null : productionId,
        (mask & 0x40) != 0 ? null : roleId);
  }
  
  /**
   * The accessors below read and write fields directly with no checks, so any value, including
   * null, is stored as given.
   */
  public final CompanyDataObject getCompany()
  {
    return this.company;
  }
  
  public final Integer getCompanyId()
  {
    return this.companyId;
  }
  
  public final Integer getDirectoId()
  {
    return this.directoId;
  }
  
  public final DirectorDataObject getDirector()
  {
    return this.director;
  }
  
  public final String getEndDate()
  {
    return this.endDate;
  }
  
  public final ProductionDataObject getProduction()
  {
    return this.production;
  }
  
  public final Integer getProductionId()
  {
    return this.productionId;
  }
  
  public final RecordingManagerDataObject getRecordingManager()
  {
    return this.recordingManager;
  }
  
  public final Integer getRecordingManagerId()
  {
    return this.recordingManagerId;
  }
  
  public final RoleDataObject getRole()
  {
    return this.role;
  }
  
  public final Integer getRoleId()
  {
    return this.roleId;
  }
  
  public final String getStartDate()
  {
    return this.startDate;
  }
  
  public final void setCompany(CompanyDataObject company)
  {
    this.company = company;
  }
  
  public final void setCompanyId(Integer companyId)
  {
    this.companyId = companyId;
  }
  
  public final void setDirectoId(Integer directoId)
  {
    this.directoId = directoId;
  }
  
  public final void setDirector(DirectorDataObject director)
  {
    this.director = director;
  }
  
  public final void setEndDate(String endDate)
  {
    this.endDate = endDate;
  }
  
  public final void setProduction(ProductionDataObject production)
  {
    this.production = production;
  }
  
  public final void setProductionId(Integer productionId)
  {
    this.productionId = productionId;
  }
  
  public final void setRecordingManager(RecordingManagerDataObject recordingManager)
  {
    this.recordingManager = recordingManager;
  }
  
  public final void setRecordingManagerId(Integer recordingManagerId)
  {
    this.recordingManagerId = recordingManagerId;
  }
  
  public final void setRole(RoleDataObject role)
  {
    this.role = role;
  }
  
  public final void setRoleId(Integer roleId)
  {
    this.roleId = roleId;
  }
  
  public final void setStartDate(String startDate)
  {
    this.startDate = startDate;
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    /**
     * The marker argument is ignored; it only gives the private constructor a public path, which
     * the static Companion field uses.
     */
    public Companion(DefaultConstructorMarker marker)
    {
      this();
    }
  }
}
