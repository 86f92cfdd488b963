/*
 * Collects the server endpoints the app calls: a few absolute base addresses and many path
 * constants that must be appended to one of those bases before a request is made. Most paths begin
 * with a slash, but exction_interface and versionDetection do not, and upload and putBug are
 * query-string fragments, so the joining code has to match each form. get_news alone is already a
 * full address, built at compile time from NEW_URL, so editing NEW_URL changes it too.
 */
package com.zenvono.config;

/**
 * 
 * @ClassName: IWebParams
 * @Description: 服务器参数接口
 * 
 */
public interface IWebParams {
	
	/**
	 * NEW_URL and NEW_URL1 hold the same address, and changing one does not change the other.
	 */
	public static final String NEW_URL = "http://app.metro.example:8080";
	public static final String NEW_URL1 = "http://app.metro.example:8080";

	public static final String NEW_URL2 = "http://203.0.113.10:8080";

	/**
	 * Same host and port as NEW_URL2 with an extra path segment, so paths joined to it resolve one
	 * level deeper.
	 */
	public static final String NEW_URL3 = "http://203.0.113.10:8080/juntech-gfzn";

	/**
	 * Unlike the other bases, this one already ends in a full endpoint path rather than a host
	 * root.
	 */
	public static final String SEVER_URL = "http://203.0.113.20:8081/SubwayJsonRpc/jsonrpc";
	public static final String TEST_URL = "http://203.0.113.30:5060";

	/**
	 * Ends with a slash, so a relative image file name can be appended directly.
	 */
	public static final String IMG_URL = "http://api.images.example/static/upload/";
	/** 密钥 **/
	public static final String KEY = "YOUR_KEY_HERE";
	/* 地点相关接口 */
	// 获取某站点的出闸信息，包括是否新闸机，是否人工、直达车次
	public static final String GetStationFacInfo = "/SHSubway/getStinfoImg";
	// 智能查询路线
	public static final String GetPathAlgorithmByCondition = "/SHSubway/getPathAlgorithmByCondition";
	// 路线延伸
	public static final String GetReachableStations = "/SHSubway/getReachableStations";
	// 获取所有的商铺活动信息
	public static final String get_allShop = "/SHSubway/getAllShopActivity";
	// 获取所有的地标建筑
	public static final String get_facilityInfo = "/SHSubway/getAllFacility";
	// 获取地铁运营的通知信息
	public static final String get_news = NEW_URL
			+ "/SubwayConsole/appnews!toNewsListForApp";


	//用户行为找回
	public static final String get_pushback = "/SHSubway/getPushBackByTime";
	//车站内图片位置查询
	public static final String get_stationImageByName = "/SHSubway/getStationImageByName";
	//更新功能信息（android版本）
	public static final String getAndroidVersionInfo = "/SHSubway/getAndroidVersionInfo";
	// 查询钱包的图二维码图片
	public static final String get_tos = "/SHSubway/getTos";
	//获取浮窗信息
	public static final String getFloatWindows = "/SHSubway/getFloatWindows";
	//所有老年人卡和 员工通行证的图片和描述
	public static final String getTransportationCard = "/SHSubway/getTransportationCard";
	//获取应用版本
	public static final String getAppVersion = "/SHSubway/getAppVersion";
	//获得站点实时人流信息
	public static final String getStationFlowInfo = "/SHSubway/getStationFlowInfo";
	//获得FAQ的数据
	public static final String getSurveyList = "/SHSubway/getSurveyList";
	//提交意见和反馈
	public static final String PostTuCao = "/SHSubway/sendMail";

	//获取地铁的时刻表
	public static final String getStationTimeInfo = "/SHSubway/getStationTimeInfo";


	//获取站点基本信息详情
	public static final String getStationDetail = "/api/gfzn/getStationDetail/v1";

	//获取首页 banner
	public static final String getBanner = "/api/gfzn/getBannerImages/v1";


	//车站换乘图获取
	public static final String getLineCrossImgByLineid = "/SHSubway/getLineCrossImgByLineid";

	//获取地铁首末班车数据
	public static final String getMetroFirstEndByStatId = "/SHSubway/getMetroFirstEndByStatId";
	//获取地铁信息
	public static final String getMetroMsg = "/SHSubway/getMetroMsg";

	//获取地铁实时分信息公告
	public static final String getNoticeByPageNum = "/SHSubway/getNoticeByPageNum";

	//获取设备地理位置信息查询
	public static final String getFacilityType = "/SHSubway/getFacilityType";
	//获取首页地铁资讯图片
	public static final String getAllTopImg = "/SHSubway/getAllTopImg";

	/**
	 * 投诉相关的接口
	 * ***/
	//服务器接口上传文件
	public static final String upload = "c=api&a=upload&prefix=jpg";
	//服务器接口要求提交信息
	public static final String putBug = "c=api&a=putBug";
	/**
	 * 程序异常提交信息
	 * ***/
	public static final String exction_interface = "mobile/getClientBug";


	// 版本检测
	public static final String versionDetection = "mobile/versionDetection";
	// 登录
	public static final String login = "/mobile/login";
	// 获取密钥
	public static final String getSecret = "/mobile/getSecret";
	// 获取二维码
	public static final String getQrCode = "/mobile/getQrCode";
	// 获取随机数
	public static final String getRandomCode = "/mobile/getRandomCode";
	// 发起解约请求
	public static final String doSignAuthorize = "/mobile/doSignAuthorize";


    /**
     * Uses a different host and port from the other bases; the /mobile paths after it are relative
     * and need a base prefixed.
     */
    public static final String URL_PAY = "  http://203.0.113.30:5021/SubwayPay";
    public static final String aliGetSign = "/mobile/aliGetSign";
	public static final String getPaymentList="/mobile/getPaymentList";//获取乘车记录列表
	public static final String getTicketPrice="/mobile/getTicketPrice";//查询票价
	public static final String refundTicket="/mobile/refundTicket";//退票接口

}
