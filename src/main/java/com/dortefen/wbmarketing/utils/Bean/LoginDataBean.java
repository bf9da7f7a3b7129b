/*
 * Holds the profile data returned after sign-in as plain fields, each read and written through its
 * own getter and setter with no checks or conversion. An instance is built either all at once
 * through the 31-argument constructor, or empty through the no-arg constructor and then filled one
 * field at a time. Four boolean flags exist twice: once directly on this class and once inside a
 * nested InterfaceCtrlBean, and this code never copies one set into the other. Nothing here
 * validates ranges, so ids, coordinates and strings come back exactly as they were set.
 */
package com.dortefen.wbmarketing.utils.Bean;

public class LoginDataBean { // 登陆的返回数据
	/**
	 * A boxed Long, unlike the other numeric fields, so it stays null after the no-arg
	 * constructor, and unboxing that null into a long throws NullPointerException.
	 */
	private Long id;
	private String contactNum;
	private int defaultCateIdForMap;
	private int defaultCityIdForMap;
	private String department;
	private String dispCateFullName;
	private String dispCateFullPath;
	private String dispCityFullName;
	private String dispCityFullPath;
	private String gender;
	/**
	 * Stored as an int, not a boolean, and given no meaning here beyond the value set.
	 */
	private int isAgency;
	private String jobLevel;
	private String jobLevelName;
	private String jobNumber;
	private String jobPosition;
	private String joinDate;
	/**
	 * Both coordinates are raw doubles with no range check, and a bean built through the no-arg
	 * constructor reports 0.0 for each.
	 */
	private double latitude;
	private double longtitude;
	private int ownCityId;
	private String ownCityName;
	private int productLine;
	private String realname;
	private String userId;
	private String userCrmId;
	private String userPic;
	private String username;
	/**
	 * Filled from the last constructor argument, even though the field is declared before the four
	 * flags below.
	 */
	private String db_version;
	/**
	 * These four flags default to false and are separate from the same-named fields inside
	 * interfaceCtrl.
	 */
	private boolean hy_qd;
	private boolean hy_zx;
	private boolean zp_qd;
	private boolean zp_zx;
	/**
	 * Copies every argument straight into its field. Callers must pass db_version last, after
	 * zp_zx, because the argument order differs from the field declarations. interfaceCtrl is not
	 * an argument and stays null.
	 */
	public LoginDataBean(Long id, String contactNum, int defaultCateIdForMap,
			int defaultCityIdForMap, String department, String dispCateFullName,
			String dispCateFullPath, String dispCityFullName,
			String dispCityFullPath, String gender, int isAgency, String jobLevel,
			String jobLevelName, String jobNumber, String jobPosition,
			String joinDate, double latitude, double longtitude, int ownCityId,
			String ownCityName, int productLine, String realname, String userId,
			String userCrmId, String userPic, String username, boolean hy_qd,
			boolean hy_zx, boolean zp_qd, boolean zp_zx, String db_version) {
		this.id = id;
		this.contactNum = contactNum;
		this.defaultCateIdForMap = defaultCateIdForMap;
		this.defaultCityIdForMap = defaultCityIdForMap;
		this.department = department;
		this.dispCateFullName = dispCateFullName;
		this.dispCateFullPath = dispCateFullPath;
		this.dispCityFullName = dispCityFullName;
		this.dispCityFullPath = dispCityFullPath;
		this.gender = gender;
		this.isAgency = isAgency;
		this.jobLevel = jobLevel;
		this.jobLevelName = jobLevelName;
		this.jobNumber = jobNumber;
		this.jobPosition = jobPosition;
		this.joinDate = joinDate;
		this.latitude = latitude;
		this.longtitude = longtitude;
		this.ownCityId = ownCityId;
		this.ownCityName = ownCityName;
		this.productLine = productLine;
		this.realname = realname;
		this.userId = userId;
		this.userCrmId = userCrmId;
		this.userPic = userPic;
		this.username = username;
		this.hy_qd = hy_qd;
		this.hy_zx = hy_zx;
		this.zp_qd = zp_qd;
		this.zp_zx = zp_zx;
		this.db_version = db_version;
	}
	/**
	 * Leaves every field at its Java default: null for strings and id, 0 for ints, 0.0 for doubles
	 * and false for booleans.
	 */
	public LoginDataBean() {
	}
	public Long getId() {
		return this.id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getContactNum() {
		return this.contactNum;
	}
	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}
	public int getDefaultCateIdForMap() {
		return this.defaultCateIdForMap;
	}
	public void setDefaultCateIdForMap(int defaultCateIdForMap) {
		this.defaultCateIdForMap = defaultCateIdForMap;
	}
	public int getDefaultCityIdForMap() {
		return this.defaultCityIdForMap;
	}
	public void setDefaultCityIdForMap(int defaultCityIdForMap) {
		this.defaultCityIdForMap = defaultCityIdForMap;
	}
	public String getDepartment() {
		return this.department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getDispCateFullName() {
		return this.dispCateFullName;
	}
	public void setDispCateFullName(String dispCateFullName) {
		this.dispCateFullName = dispCateFullName;
	}
	public String getDispCateFullPath() {
		return this.dispCateFullPath;
	}
	public void setDispCateFullPath(String dispCateFullPath) {
		this.dispCateFullPath = dispCateFullPath;
	}
	public String getDispCityFullName() {
		return this.dispCityFullName;
	}
	public void setDispCityFullName(String dispCityFullName) {
		this.dispCityFullName = dispCityFullName;
	}
	public String getDispCityFullPath() {
		return this.dispCityFullPath;
	}
	public void setDispCityFullPath(String dispCityFullPath) {
		this.dispCityFullPath = dispCityFullPath;
	}
	public String getGender() {
		return this.gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public int getIsAgency() {
		return this.isAgency;
	}
	public void setIsAgency(int isAgency) {
		this.isAgency = isAgency;
	}
	public String getJobLevel() {
		return this.jobLevel;
	}
	public void setJobLevel(String jobLevel) {
		this.jobLevel = jobLevel;
	}
	public String getJobLevelName() {
		return this.jobLevelName;
	}
	public void setJobLevelName(String jobLevelName) {
		this.jobLevelName = jobLevelName;
	}
	public String getJobNumber() {
		return this.jobNumber;
	}
	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}
	public String getJobPosition() {
		return this.jobPosition;
	}
	public void setJobPosition(String jobPosition) {
		this.jobPosition = jobPosition;
	}
	public String getJoinDate() {
		return this.joinDate;
	}
	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}
	public double getLatitude() {
		return this.latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongtitude() {
		return this.longtitude;
	}
	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}
	public int getOwnCityId() {
		return this.ownCityId;
	}
	public void setOwnCityId(int ownCityId) {
		this.ownCityId = ownCityId;
	}
	public String getOwnCityName() {
		return this.ownCityName;
	}
	public void setOwnCityName(String ownCityName) {
		this.ownCityName = ownCityName;
	}
	public int getProductLine() {
		return this.productLine;
	}
	public void setProductLine(int productLine) {
		this.productLine = productLine;
	}
	public String getRealname() {
		return this.realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getUserId() {
		return this.userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserCrmId() {
		return this.userCrmId;
	}
	public void setUserCrmId(String userCrmId) {
		this.userCrmId = userCrmId;
	}
	public String getUserPic() {
		return this.userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	public String getUsername() {
		return this.username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	/**
	 * Reads the same field as isHy_qd. Each of the four flags has both accessor styles, and both
	 * return the same value.
	 */
	public boolean getHy_qd() {
		return this.hy_qd;
	}
	public void setHy_qd(boolean hy_qd) {
		this.hy_qd = hy_qd;
	}
	public boolean getHy_zx() {
		return this.hy_zx;
	}
	public void setHy_zx(boolean hy_zx) {
		this.hy_zx = hy_zx;
	}
	public boolean getZp_qd() {
		return this.zp_qd;
	}
	public void setZp_qd(boolean zp_qd) {
		this.zp_qd = zp_qd;
	}
	public boolean getZp_zx() {
		return this.zp_zx;
	}
	public void setZp_zx(boolean zp_zx) {
		this.zp_zx = zp_zx;
	}
	public String getDb_version() {
		return this.db_version;
	}
	public void setDb_version(String db_version) {
		this.db_version = db_version;
	}
	/**
	 * Stays null until setInterfaceCtrl is called, because neither constructor assigns it.
	 */
	private InterfaceCtrlBean interfaceCtrl;

	public boolean isHy_qd() {
		return hy_qd;
	}

	/**
	 * Stores the reference as given, so later changes to that InterfaceCtrlBean show through
	 * getInterfaceCtrl.
	 */
	public void setInterfaceCtrl(InterfaceCtrlBean interfaceCtrlBean) {
		this.interfaceCtrl = interfaceCtrlBean;
	}

	/**
	 * May return null, so callers must check it before reading the nested flags.
	 */
	public InterfaceCtrlBean getInterfaceCtrl() {
		return interfaceCtrl;
	}

	public boolean isHy_zx() {
		return hy_zx;
	}

	public boolean isZp_qd() {
		return zp_qd;
	}

	public boolean isZp_zx() {
		return zp_zx;
	}

	/**
	 * A static nested holder for four flags with the same names as the outer ones. It keeps no
	 * link to any LoginDataBean, so setting its flags leaves the outer flags unchanged, and the
	 * reverse holds too.
	 */
	public static class InterfaceCtrlBean {
		private boolean hy_qd;
		private boolean hy_zx;
		private boolean zp_qd;
		private boolean zp_zx;

		/**
		 * Here the flags have only is-style getters, unlike the outer class, which also has
		 * get-style ones. Each defaults to false.
		 */
		public boolean isHy_qd() {
			return hy_qd;
		}

		public void setHy_qd(boolean hy_qd) {
			this.hy_qd = hy_qd;
		}

		public boolean isHy_zx() {
			return hy_zx;
		}

		public void setHy_zx(boolean hy_zx) {
			this.hy_zx = hy_zx;
		}

		public boolean isZp_qd() {
			return zp_qd;
		}

		public void setZp_qd(boolean zp_qd) {
			this.zp_qd = zp_qd;
		}

		public boolean isZp_zx() {
			return zp_zx;
		}

		public void setZp_zx(boolean zp_zx) {
			this.zp_zx = zp_zx;
		}
	}
}
