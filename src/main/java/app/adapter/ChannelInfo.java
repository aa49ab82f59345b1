package app.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel of one feed document, filled by FeedXmlHandler: one field per channel element, set
 * through set + the element name in CamelCase, and the channel's items at its close. Text fields
 * start as "", so a field the reply leaves out reads as empty rather than null. Several screens
 * read one field under their own getter name; those aliases are grouped at the end.
 */
public class ChannelInfo {

    public List<FormRecord> items = new ArrayList<FormRecord>();
    public String header = "";
    public int currentPage;
    public int pagePerRecords;
    public int totalPage;
    public String pageDatetimeGenerate = "";
    public String date = "";
    public String optionCaseCategory = "";
    public String optionAgencyCategory = "";
    public String optionCountry = "";
    public String optionState = "";
    public String optionDivision = "";
    public String optionDistrict = "";
    public String optionLocality = "";
    public String optionFloor = "";
    public String optionCaseStatus = "";
    public String optionAssignmentStatus = "";
    public String optionIcType = "";
    public String optionSatisfy = "";
    public String optionDepartment = "";
    public String optionUnit = "";
    public String optionActionOfficer = "";
    public String optionRootCause = "";
    public String isPublicUser = "";
    public String userId = "";
    public String userStatus = "";
    public String userName = "";
    public String userEmail = "";
    public String userIcNew = "";
    public String userIcOld = "";
    public String userCountryRaw = "";
    public String userCountry = "";
    public String userStateRaw = "";
    public String userState = "";
    public String userDivisionRaw = "";
    public String userDivision = "";
    public String userDistrictRaw = "";
    public String userDistrict = "";
    public String userAddress = "";
    public String userPhoneHome = "";
    public String userPhoneOffice = "";
    public String userPhoneFax = "";
    public String loginMethod = "";
    public String userType = "";
    public String userPassport = "";
    public String mobileNo = "";
    public String userIcTypeRaw = "";
    public String userIcType = "";
    public String userIcNo = "";
    public String userLoginId = "";
    public String userLoginIdXx = "";
    public String userHideCase = "";
    public String userPreferLang = "";
    public String permissionSecondaryUpdate = "";
    public String userSecondaryAccount = "";
    public String caseNo = "";
    public String caseStatusRaw = "";
    public String caseStatus = "";
    public String message = "";
    public String remark = "";
    public String isRejectedCase = "";
    public String caseDatetimeCreatedRaw = "";
    public String caseDatetimeCreated = "";
    public String name = "";
    public String address1 = "";
    public String address2 = "";
    public String address3 = "";
    public String address4 = "";
    public String address5 = "";
    public String telNo1 = "";
    public String telNo2 = "";
    public String telNo3 = "";
    public String smsNo1 = "";
    public String smsNo2 = "";
    public String smsNo3 = "";
    public String faxNo1 = "";
    public String faxNo2 = "";
    public String faxNo3 = "";
    public String email1 = "";
    public String email2 = "";
    public String email3 = "";
    public String website1 = "";
    public String website2 = "";
    public String website3 = "";
    public String totalRemark = "";
    public String isUseMap = "";
    public String mapLongitude = "";
    public String mapLatitude = "";
    public String attachmentLink = "";
    public String caseCategoryLabelRaw = "";
    public String caseCategoryLabel = "";
    public String caseComplexityNote = "";
    public String caseStatusRemark = "";
    public String isOldCase = "";
    public String permissionFollowUp = "";
    public String permissionRatingAdd = "";
    public String permissionRatingView = "";
    public String ratingLevel = "";
    public String ratingTypeRaw = "";
    public String ratingType = "";
    public String ratingRemark = "";
    public String raId = "";
    public String rsId = "";
    public String isPermissionInProgress = "";
    public String isPermissionRoute = "";
    public String isPermissionSolve = "";
    public String isPermissionReopen = "";
    public String contractName = "";
    public String contractNo = "";
    public String justifyRemark = "";
    public String serviceCategoryRaw = "";
    public String serviceCategory = "";
    public String dueOnRaw = "";
    public String dueOn = "";
    public String agencyRaw = "";
    public String agency = "";
    public String departmentRaw = "";
    public String department = "";
    public String unitRaw = "";
    public String unit = "";
    public String actionOfficerUserId = "";
    public String actionOfficerName = "";
    public String statusRaw = "";
    public String status = "";
    public String assignedOnRaw = "";
    public String assignedOn = "";
    public String caseAge = "";
    public String caseAgeDay = "";
    public String caseAgeHours = "";
    public String caseAgeMinutes = "";
    public String isCaseExceed = "";
    public String isPermissionInternalRemarkAdd = "";
    public String isPermissionInternalRemarkView = "";
    public String isPermissionDiscussionView = "";
    public String isPermissionDiscussionAdd = "";
    public String requesterIcNo = "";
    public String requesterIcType = "";
    public String requesterName = "";
    public String requesterEmail = "";
    public String requesterTel = "";
    public String roomId = "";
    public String totalActionTaken = "";
    public String totalAttachment = "";
    public String totalAssignment = "";
    public String totalFollowup = "";
    public String totalInternalRemark = "";
    public String totalDiscussionCorner = "";
    public String showParliamentDun = "";
    public String parliamentId = "";
    public String parliament = "";
    public String dunId = "";
    public String dun = "";
    public String localityId = "";
    public String locality = "";

    public void setItems(List items) { this.items = items; }
    public void setHeader(String header) { this.header = header; }
    public void setCurrentPage(int currentPage) { this.currentPage = currentPage; }
    public void setPagePerRecords(int pagePerRecords) { this.pagePerRecords = pagePerRecords; }
    public void setTotalPage(int totalPage) { this.totalPage = totalPage; }
    public void setPageDatetimeGenerate(String pageDatetimeGenerate) { this.pageDatetimeGenerate = pageDatetimeGenerate; }
    public void setDate(String date) { this.date = date; }
    public void setOptionCaseCategory(String optionCaseCategory) { this.optionCaseCategory = optionCaseCategory; }
    public void setOptionAgencyCategory(String optionAgencyCategory) { this.optionAgencyCategory = optionAgencyCategory; }
    public void setOptionCountry(String optionCountry) { this.optionCountry = optionCountry; }
    public void setOptionState(String optionState) { this.optionState = optionState; }
    public void setOptionDivision(String optionDivision) { this.optionDivision = optionDivision; }
    public void setOptionDistrict(String optionDistrict) { this.optionDistrict = optionDistrict; }
    public void setOptionLocality(String optionLocality) { this.optionLocality = optionLocality; }
    public void setOptionFloor(String optionFloor) { this.optionFloor = optionFloor; }
    public void setOptionCaseStatus(String optionCaseStatus) { this.optionCaseStatus = optionCaseStatus; }
    public void setOptionAssignmentStatus(String optionAssignmentStatus) { this.optionAssignmentStatus = optionAssignmentStatus; }
    public void setOptionIcType(String optionIcType) { this.optionIcType = optionIcType; }
    public void setOptionSatisfy(String optionSatisfy) { this.optionSatisfy = optionSatisfy; }
    public void setOptionDepartment(String optionDepartment) { this.optionDepartment = optionDepartment; }
    public void setOptionUnit(String optionUnit) { this.optionUnit = optionUnit; }
    public void setOptionActionOfficer(String optionActionOfficer) { this.optionActionOfficer = optionActionOfficer; }
    public void setOptionRootCause(String optionRootCause) { this.optionRootCause = optionRootCause; }
    public void setIsPublicUser(String isPublicUser) { this.isPublicUser = isPublicUser; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserStatus(String userStatus) { this.userStatus = userStatus; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    public void setUserIcNew(String userIcNew) { this.userIcNew = userIcNew; }
    public void setUserIcOld(String userIcOld) { this.userIcOld = userIcOld; }
    public void setUserCountryRaw(String userCountryRaw) { this.userCountryRaw = userCountryRaw; }
    public void setUserCountry(String userCountry) { this.userCountry = userCountry; }
    public void setUserStateRaw(String userStateRaw) { this.userStateRaw = userStateRaw; }
    public void setUserState(String userState) { this.userState = userState; }
    public void setUserDivisionRaw(String userDivisionRaw) { this.userDivisionRaw = userDivisionRaw; }
    public void setUserDivision(String userDivision) { this.userDivision = userDivision; }
    public void setUserDistrictRaw(String userDistrictRaw) { this.userDistrictRaw = userDistrictRaw; }
    public void setUserDistrict(String userDistrict) { this.userDistrict = userDistrict; }
    public void setUserAddress(String userAddress) { this.userAddress = userAddress; }
    public void setUserPhoneHome(String userPhoneHome) { this.userPhoneHome = userPhoneHome; }
    public void setUserPhoneOffice(String userPhoneOffice) { this.userPhoneOffice = userPhoneOffice; }
    public void setUserPhoneFax(String userPhoneFax) { this.userPhoneFax = userPhoneFax; }
    public void setLoginMethod(String loginMethod) { this.loginMethod = loginMethod; }
    public void setUserType(String userType) { this.userType = userType; }
    public void setUserPassport(String userPassport) { this.userPassport = userPassport; }
    public void setMobileNo(String mobileNo) { this.mobileNo = mobileNo; }
    public void setUserIcTypeRaw(String userIcTypeRaw) { this.userIcTypeRaw = userIcTypeRaw; }
    public void setUserIcType(String userIcType) { this.userIcType = userIcType; }
    public void setUserIcNo(String userIcNo) { this.userIcNo = userIcNo; }
    public void setUserLoginId(String userLoginId) { this.userLoginId = userLoginId; }
    public void setUserLoginIdXx(String userLoginIdXx) { this.userLoginIdXx = userLoginIdXx; }
    public void setUserHideCase(String userHideCase) { this.userHideCase = userHideCase; }
    public void setUserPreferLang(String userPreferLang) { this.userPreferLang = userPreferLang; }
    public void setPermissionSecondaryUpdate(String permissionSecondaryUpdate) { this.permissionSecondaryUpdate = permissionSecondaryUpdate; }
    public void setUserSecondaryAccount(String userSecondaryAccount) { this.userSecondaryAccount = userSecondaryAccount; }
    public void setCaseNo(String caseNo) { this.caseNo = caseNo; }
    public void setCaseStatusRaw(String caseStatusRaw) { this.caseStatusRaw = caseStatusRaw; }
    public void setCaseStatus(String caseStatus) { this.caseStatus = caseStatus; }
    public void setMessage(String message) { this.message = message; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setIsRejectedCase(String isRejectedCase) { this.isRejectedCase = isRejectedCase; }
    public void setCaseDatetimeCreatedRaw(String caseDatetimeCreatedRaw) { this.caseDatetimeCreatedRaw = caseDatetimeCreatedRaw; }
    public void setCaseDatetimeCreated(String caseDatetimeCreated) { this.caseDatetimeCreated = caseDatetimeCreated; }
    public void setName(String name) { this.name = name; }
    public void setAddress1(String address1) { this.address1 = address1; }
    public void setAddress2(String address2) { this.address2 = address2; }
    public void setAddress3(String address3) { this.address3 = address3; }
    public void setAddress4(String address4) { this.address4 = address4; }
    public void setAddress5(String address5) { this.address5 = address5; }
    public void setTelNo1(String telNo1) { this.telNo1 = telNo1; }
    public void setTelNo2(String telNo2) { this.telNo2 = telNo2; }
    public void setTelNo3(String telNo3) { this.telNo3 = telNo3; }
    public void setSmsNo1(String smsNo1) { this.smsNo1 = smsNo1; }
    public void setSmsNo2(String smsNo2) { this.smsNo2 = smsNo2; }
    public void setSmsNo3(String smsNo3) { this.smsNo3 = smsNo3; }
    public void setFaxNo1(String faxNo1) { this.faxNo1 = faxNo1; }
    public void setFaxNo2(String faxNo2) { this.faxNo2 = faxNo2; }
    public void setFaxNo3(String faxNo3) { this.faxNo3 = faxNo3; }
    public void setEmail1(String email1) { this.email1 = email1; }
    public void setEmail2(String email2) { this.email2 = email2; }
    public void setEmail3(String email3) { this.email3 = email3; }
    public void setWebsite1(String website1) { this.website1 = website1; }
    public void setWebsite2(String website2) { this.website2 = website2; }
    public void setWebsite3(String website3) { this.website3 = website3; }
    public void setTotalRemark(String totalRemark) { this.totalRemark = totalRemark; }
    public void setIsUseMap(String isUseMap) { this.isUseMap = isUseMap; }
    public void setMapLongitude(String mapLongitude) { this.mapLongitude = mapLongitude; }
    public void setMapLatitude(String mapLatitude) { this.mapLatitude = mapLatitude; }
    public void setAttachmentLink(String attachmentLink) { this.attachmentLink = attachmentLink; }
    public void setCaseCategoryLabelRaw(String caseCategoryLabelRaw) { this.caseCategoryLabelRaw = caseCategoryLabelRaw; }
    public void setCaseCategoryLabel(String caseCategoryLabel) { this.caseCategoryLabel = caseCategoryLabel; }
    public void setCaseComplexityNote(String caseComplexityNote) { this.caseComplexityNote = caseComplexityNote; }
    public void setCaseStatusRemark(String caseStatusRemark) { this.caseStatusRemark = caseStatusRemark; }
    public void setIsOldCase(String isOldCase) { this.isOldCase = isOldCase; }
    public void setPermissionFollowUp(String permissionFollowUp) { this.permissionFollowUp = permissionFollowUp; }
    public void setPermissionRatingAdd(String permissionRatingAdd) { this.permissionRatingAdd = permissionRatingAdd; }
    public void setPermissionRatingView(String permissionRatingView) { this.permissionRatingView = permissionRatingView; }
    public void setRatingLevel(String ratingLevel) { this.ratingLevel = ratingLevel; }
    public void setRatingTypeRaw(String ratingTypeRaw) { this.ratingTypeRaw = ratingTypeRaw; }
    public void setRatingType(String ratingType) { this.ratingType = ratingType; }
    public void setRatingRemark(String ratingRemark) { this.ratingRemark = ratingRemark; }
    public void setRaId(String raId) { this.raId = raId; }
    public void setRsId(String rsId) { this.rsId = rsId; }
    public void setIsPermissionInProgress(String isPermissionInProgress) { this.isPermissionInProgress = isPermissionInProgress; }
    public void setIsPermissionRoute(String isPermissionRoute) { this.isPermissionRoute = isPermissionRoute; }
    public void setIsPermissionSolve(String isPermissionSolve) { this.isPermissionSolve = isPermissionSolve; }
    public void setIsPermissionReopen(String isPermissionReopen) { this.isPermissionReopen = isPermissionReopen; }
    public void setContractName(String contractName) { this.contractName = contractName; }
    public void setContractNo(String contractNo) { this.contractNo = contractNo; }
    public void setJustifyRemark(String justifyRemark) { this.justifyRemark = justifyRemark; }
    public void setServiceCategoryRaw(String serviceCategoryRaw) { this.serviceCategoryRaw = serviceCategoryRaw; }
    public void setServiceCategory(String serviceCategory) { this.serviceCategory = serviceCategory; }
    public void setDueOnRaw(String dueOnRaw) { this.dueOnRaw = dueOnRaw; }
    public void setDueOn(String dueOn) { this.dueOn = dueOn; }
    public void setAgencyRaw(String agencyRaw) { this.agencyRaw = agencyRaw; }
    public void setAgency(String agency) { this.agency = agency; }
    public void setDepartmentRaw(String departmentRaw) { this.departmentRaw = departmentRaw; }
    public void setDepartment(String department) { this.department = department; }
    public void setUnitRaw(String unitRaw) { this.unitRaw = unitRaw; }
    public void setUnit(String unit) { this.unit = unit; }
    public void setActionOfficerUserId(String actionOfficerUserId) { this.actionOfficerUserId = actionOfficerUserId; }
    public void setActionOfficerName(String actionOfficerName) { this.actionOfficerName = actionOfficerName; }
    public void setStatusRaw(String statusRaw) { this.statusRaw = statusRaw; }
    public void setStatus(String status) { this.status = status; }
    public void setAssignedOnRaw(String assignedOnRaw) { this.assignedOnRaw = assignedOnRaw; }
    public void setAssignedOn(String assignedOn) { this.assignedOn = assignedOn; }
    public void setCaseAge(String caseAge) { this.caseAge = caseAge; }
    public void setCaseAgeDay(String caseAgeDay) { this.caseAgeDay = caseAgeDay; }
    public void setCaseAgeHours(String caseAgeHours) { this.caseAgeHours = caseAgeHours; }
    public void setCaseAgeMinutes(String caseAgeMinutes) { this.caseAgeMinutes = caseAgeMinutes; }
    public void setIsCaseExceed(String isCaseExceed) { this.isCaseExceed = isCaseExceed; }
    public void setIsPermissionInternalRemarkAdd(String isPermissionInternalRemarkAdd) { this.isPermissionInternalRemarkAdd = isPermissionInternalRemarkAdd; }
    public void setIsPermissionInternalRemarkView(String isPermissionInternalRemarkView) { this.isPermissionInternalRemarkView = isPermissionInternalRemarkView; }
    public void setIsPermissionDiscussionView(String isPermissionDiscussionView) { this.isPermissionDiscussionView = isPermissionDiscussionView; }
    public void setIsPermissionDiscussionAdd(String isPermissionDiscussionAdd) { this.isPermissionDiscussionAdd = isPermissionDiscussionAdd; }
    public void setRequesterIcNo(String requesterIcNo) { this.requesterIcNo = requesterIcNo; }
    public void setRequesterIcType(String requesterIcType) { this.requesterIcType = requesterIcType; }
    public void setRequesterName(String requesterName) { this.requesterName = requesterName; }
    public void setRequesterEmail(String requesterEmail) { this.requesterEmail = requesterEmail; }
    public void setRequesterTel(String requesterTel) { this.requesterTel = requesterTel; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public void setTotalActionTaken(String totalActionTaken) { this.totalActionTaken = totalActionTaken; }
    public void setTotalAttachment(String totalAttachment) { this.totalAttachment = totalAttachment; }
    public void setTotalAssignment(String totalAssignment) { this.totalAssignment = totalAssignment; }
    public void setTotalFollowup(String totalFollowup) { this.totalFollowup = totalFollowup; }
    public void setTotalInternalRemark(String totalInternalRemark) { this.totalInternalRemark = totalInternalRemark; }
    public void setTotalDiscussionCorner(String totalDiscussionCorner) { this.totalDiscussionCorner = totalDiscussionCorner; }
    public void setShowParliamentDun(String showParliamentDun) { this.showParliamentDun = showParliamentDun; }
    public void setParliamentId(String parliamentId) { this.parliamentId = parliamentId; }
    public void setParliament(String parliament) { this.parliament = parliament; }
    public void setDunId(String dunId) { this.dunId = dunId; }
    public void setDun(String dun) { this.dun = dun; }
    public void setLocalityId(String localityId) { this.localityId = localityId; }
    public void setLocality(String locality) { this.locality = locality; }

    public List<FormRecord> getItems() { return this.items; }
    public int getCurrentPage() { return this.currentPage; }
    public String getDate() { return this.date; }
    public String getStatus() { return this.status; }
    public String getRemark() { return this.remark; }
    public String getDepartment() { return this.department; }
    public String getAttachmentLink() { return this.attachmentLink; }
    public String getRatingLevel() { return this.ratingLevel; }
    public String getRatingType() { return this.ratingType; }
    public String getRatingTypeRaw() { return this.ratingTypeRaw; }
    public String getRatingRemark() { return this.ratingRemark; }
    public String getRoomId() { return this.roomId; }
    public String getLoginMethod() { return this.loginMethod; }
    public String getMobileNo() { return this.mobileNo; }
    public String getPermissionSecondaryUpdate() { return this.permissionSecondaryUpdate; }
    public String getUserId() { return this.userId; }
    public String getUserStatus() { return this.userStatus; }
    public String getUserName() { return this.userName; }
    public String getUserEmail() { return this.userEmail; }
    public String getUserCountryRaw() { return this.userCountryRaw; }
    public String getUserCountry() { return this.userCountry; }
    public String getUserStateRaw() { return this.userStateRaw; }
    public String getUserState() { return this.userState; }
    public String getUserDivisionRaw() { return this.userDivisionRaw; }
    public String getUserDivision() { return this.userDivision; }
    public String getUserDistrictRaw() { return this.userDistrictRaw; }
    public String getUserDistrict() { return this.userDistrict; }
    public String getUserAddress() { return this.userAddress; }
    public String getUserType() { return this.userType; }
    public String getUserIcTypeRaw() { return this.userIcTypeRaw; }
    public String getUserIcType() { return this.userIcType; }
    public String getUserIcNo() { return this.userIcNo; }
    public String getUserIcOld() { return this.userIcOld; }
    public String getUserLoginId() { return this.userLoginId; }
    public String getUserLoginIdXx() { return this.userLoginIdXx; }
    public String getUserHideCase() { return this.userHideCase; }
    public String getUserPreferLang() { return this.userPreferLang; }
    public String getUserSecondaryAccount() { return this.userSecondaryAccount; }
    public String getOptionCountry() { return this.optionCountry; }
    public String getOptionState() { return this.optionState; }
    public String getOptionDivision() { return this.optionDivision; }
    public String getOptionDistrict() { return this.optionDistrict; }
    public String getOptionIcType() { return this.optionIcType; }
    public String getOptionSatisfy() { return this.optionSatisfy; }
    public String getOptionActionOfficer() { return this.optionActionOfficer; }
    public String getOptionAgencyCategory() { return this.optionAgencyCategory; }
    public String getOptionRootCause() { return this.optionRootCause; }
    public String getName() { return this.name; }
    public String getAddress1() { return this.address1; }
    public String getAddress2() { return this.address2; }
    public String getAddress3() { return this.address3; }
    public String getAddress4() { return this.address4; }
    public String getAddress5() { return this.address5; }
    public String getEmail1() { return this.email1; }
    public String getEmail2() { return this.email2; }
    public String getEmail3() { return this.email3; }
    public String getWebsite1() { return this.website1; }
    public String getWebsite2() { return this.website2; }
    public String getWebsite3() { return this.website3; }

    // Paging aliases.
    public int getTotalPages() { return this.totalPage; }
    public int getLastPage() { return this.totalPage; }

    // Option lists under the names the forms use.
    public String getCountryOptions() { return this.optionCountry; }
    public String getStateOptions() { return this.optionState; }
    public String getDivisionOptions() { return this.optionDivision; }
    public String getDistrictOptions() { return this.optionDistrict; }
    public String getIcTypeOptions() { return this.optionIcType; }
    public String getCaseCategoryOptions() { return this.optionCaseCategory; }
    public String getRawText() { return this.optionLocality; }

    // Case detail under the names the case screens use.
    public String getReference() { return this.caseNo; }
    public String getCaseNumber() { return this.caseNo; }
    public String getStatusCode() { return this.caseStatusRaw; }
    public String getDescription() { return this.message; }
    public String getSolution() { return this.caseStatusRemark; }
    public String getNote() { return this.caseComplexityNote; }
    public String getCategory() { return this.caseCategoryLabel; }
    public String getCategoryCode() { return this.caseCategoryLabelRaw; }
    public String getHasMap() { return this.isUseMap; }
    public String getHasLocation() { return this.isUseMap; }
    public String getLatitude() { return this.mapLatitude; }
    public String getLongitude() { return this.mapLongitude; }
    public String getFollowUpEnabled() { return this.permissionFollowUp; }
    public String getFollowUpActive() { return this.permissionFollowUp; }
    public String getFollowUpCount() { return this.totalFollowup; }
    public String getRatingEnabled() { return this.permissionRatingView; }
    public String getRatingActive() { return this.permissionRatingView; }
    public String getShowRating() { return this.permissionRatingView; }
    public String getCanAddRating() { return this.permissionRatingAdd; }
    public String getRatingAddable() { return this.permissionRatingAdd; }
    public String getAttachmentCount() { return this.totalAttachment; }
    public String getAssignmentCount() { return this.totalAssignment; }
    public String getAttachmentList() { return this.attachmentLink; }
    public String getEmail() { return this.requesterEmail; }
    public String getPhone() { return this.requesterTel; }

    // Assignment detail under the names the assignment screen uses.
    public String getStatusLabel() { return this.status; }
    public String getDueDate() { return this.dueOn; }
    public String getOwner() { return this.actionOfficerName; }
    public String isOverdue() { return this.isCaseExceed; }
    public String isRouteVisible() { return this.isPermissionRoute; }
    public String isSolvedVisible() { return this.isPermissionSolve; }
    public String isUpdateVisible() { return this.isPermissionInProgress; }
    public String getShowDiscussion() { return this.isPermissionDiscussionView; }
    public String getDiscussionCount() { return this.totalDiscussionCorner; }
    public String getPermissionDiscussionAdd() { return this.isPermissionDiscussionAdd; }
    public String getInternalRemarkCount() { return this.totalInternalRemark; }
    public String getPermissionInternalRemarkAdd() { return this.isPermissionInternalRemarkAdd; }

    // Contact numbers under the names the contact page uses.
    public String getPhone1() { return this.telNo1; }
    public String getPhone2() { return this.telNo2; }
    public String getPhone3() { return this.telNo3; }
    public String getSms1() { return this.smsNo1; }
    public String getSms2() { return this.smsNo2; }
    public String getFax1() { return this.faxNo1; }
    public String getFax2() { return this.faxNo2; }
    public String getFax3() { return this.faxNo3; }
    // The SMS line shown between the phones and sms_no_1/2; nothing else reads sms_no_3.
    public String getHotline() { return this.smsNo3; }

    // Elements the officer case and assignment views read by their own names.
    public String getHeader() { return this.header; }
    public String getPageDatetimeGenerate() { return this.pageDatetimeGenerate; }
    public String getAgency() { return this.agency; }
    public String getServiceCategory() { return this.serviceCategory; }
    public String getAssignedOn() { return this.assignedOn; }
    public String getCaseAge() { return this.caseAge; }
    public String getStatusRaw() { return this.statusRaw; }
    public String getLocality() { return this.locality; }
}
