/*
 * Holds process-wide settings as public static fields: server hosts, service URLs built from them,
 * on-device storage paths, and mutable login, mail and screen state that other code reads and
 * overwrites directly. Every derived string is computed once during class initialization, in
 * declaration order. That is why the static block that swaps in test hosts has to come before the
 * fields that concatenate those hosts. Several URL paths come from DesHelper.decrypt during that
 * initialization, so a decryption that fails inside its catch blocks leaves just the prefix.
 * containsChinese is a standalone byte check on a string.
 */
package lorvilix.esion.core;

import android.os.Environment;

import java.io.UnsupportedEncodingException;

/**
 * 基础地址            第一节     <br>
 * EAP后台服务地址     第二节     <br>
 * WEBMAIL后台服务地址 第三节     <br>
 * EAPMAIL后台服务地址 第四节     <br>
 * 地址拼接配置        第七节     <br>       
 * 常用地址            第八节     <br>
 * 状态参数            第十节     <br>
 */
public final class AppConfig {
	
	public static String sharedText;
	
	//==================第一节 基础地址======================//
	
	/**
	 * 是否生产环境
	 */
	public static boolean isProduction = true;
	
	/**
	 * 生产-EAP后台服务地址
	 */
	public static String eapServer = "http://portal.example";
	
	/**
	 * 生产-WEBMAIL后台服务地址
	 */
	public static String mailServer = "http://mail.example:8002";
	
	/**
	 * 生产环境EAP服务访问域名
	 */
	public static String eapDomain = "portal.example";
	
	/**
	 * 生产环境SESSIONID名称,默认是JSESSIONID
	 */
	public static String eapSessionName = "JSESSIONID";
	
	/**
	 * 生产环境WEBMAIL服务访问域名
	 */
	public static String mailDomain = "mail.example";
	
	/**
	 * 生产环境MAILSID名称,默认是JSESSIONID
	 */
	public static String mailSessionName = "JSESSIONID";
	
	/**
	 * 存储在cookie中登录用户名的键名称
	 */
	public static String usernameCookieKey = "username";
	
	/**
	 * 外网sso地址
	 */
	public static String ssoUrl = "https://login.example/";
	
	/**
	 * 外网esion地址
	 */
	public static String portalUrl = "http://portal.example/";
	/**
	 * Static initializers run top to bottom, so this block sees isProduction already set and runs
	 * before eapUrl, pushUrl, loginUrl and the other concatenations below. Those fields therefore
	 * pick up the test hosts when the flag is false. Assigning isProduction after class loading
	 * changes none of those strings, because they are computed once here.
	 */
	static
	{
		// Only host-related fields are replaced; eapSessionName, mailSessionName and
		// usernameCookieKey keep the same values in both environments.
		if (!isProduction)
		{
			// 测试-EAP后台服务地址
			eapServer = "http://test.example:7778";
			
			// 测试-WEBMAIL后台服务地址
			mailServer = "http://192.168.4.200:8001";
			
			// 外网sso地址
			ssoUrl = "https://auth.example:7777/";
			
			// 外网esion地址
			portalUrl = "http://test.example:7778/";
			
			// 测试环境EAP服务访问域名
			eapDomain = "test.example";
			
			// 测试环境WEBMAIL服务访问域名
			mailDomain = "192.168.4.200";
		}
	}
	
	//==================第二节 EAP后台服务地址======================//
	
	/**
	 * EAP服务地址
	 */
	public static final String eapUrl = portalUrl + DesHelper.decrypt("88D741FB59D2A055680F3793420FD3ECC546025EDD3C920F37AE1DF6C0E36DFEA4C14B8DFF6EC4F72CB6CE7C2246642D866EC16700A571890DBE539B4491F0DE");
	
	/**
	 * EAP功能打开地址
	 */
	public static final String functionOpenUrl = portalUrl + "bws/system/xtgn/xtzy/zy1-query/bizFunction.open.bws";
	
	/**
	 * EAP服务地址
	 */
	public static final String eapServiceUrl = eapUrl;
	
	/**
	 * EAP信息推送服务地址
	 */
	public static final String pushUrl = eapServer + "/bws/system/xtgn/webyj/yjxt-query/bizFunction.open.bws";
	
	/**
	 * WEBMAIL服务地址
	 */
	public static final String webmailUrl = mailServer + "/webmail/newMobile/view/mailList.jsp?type=personnlmail";
	
	/**
	 * EAPMAIL服务地址
	 */
	public static final String eapMailUrl = webmailUrl;
	
	/**
	 * 内网地址不加密
	 */
	public static final String intranetHomeUrl =eapServer + "/bws/resource/page/homepage/main.jsp";
	
	/**
	 * 外网地址(加密)
	 */
	public static final String externalUrl = portalUrl + DesHelper.decrypt("8DC3D9295698222858EA41D9D8E3688DC23D2185FE461D68F4DAD1CFEE3FDB818CB9E57C55E18BB5F6614B613E987061152149A9583700588ED578FCC467408D01F80DED2D3DC7E6439A9F2E5150EC474A329AF5167960370DBE539B4491F0DE");
	
	/**
	 * 外网地址(加密)
	 */
	public static final String externalServiceUrl = portalUrl + DesHelper.decrypt("21FE29EFCF9638E516E6A7F1F2041801FF9385E6D3127789116439C9C7F93917B002C7592455489EC3C63FB7AEF95C850DBE539B4491F0DE");
	
	/**
	 * 当前登录用户名
	 */
	public static String userName = "";
	
	/**
	 * 当前登录用户密码
	 */
	public static String userPassword = "";
	
	/**
	 * 是否从启动页面进入首页,默认为0
	 */
	public static int fromLaunchPage = 0;
	
	/**
	 * 是否是操作完成返回了桌面首页
	 */
	public static int returnedToHome = 0;
	
	/**
	 * 登录用户是否断线
	 */
	public static int userOffline = 0;
	
	/**
	 * 是否具有回退功能，默认是0，不支持，1支持
	 */
	public static int backMode = 0;
	
	/**
	 * 标识是否已经展示第一次向导,默认是false，一旦显示后变为true
	 */
	public static boolean guideShown = false;
	
	/**
	 * 是否具有回退功能，默认是false，不支持，true支持
	 */
	public static boolean backEnabled = false;
	
	/**
	 * 是否使用离线登录
	 */
	public static boolean offlineLogin = false;
	
	/**
	 * 网站Scheme Type内网
	 */
	public static String schemeType = "4F420A92-6FD3-4644-ACB2-60A786B21979";
	
	/**
	 * 注销地址(不加密)
	 */
	public static String logoutUrl = portalUrl +"bws/resource/page/logout.jsp";
	
	/**
	 * EAP登录接口(明码)
	 */
	public static final String loginUrl = eapServer+"/bws/auth/login.jsp";
	
	/**
	 * EAP登录种cookie,用户名
	 */
	public static String cookieUserName = "";
	
	/**
	 * EAP登录种cookie,密码
	 */
	public static String cookiePassword = "";
	
	/**
	 * EAP登录种cookie,登录方式
	 */
	public static String loginType = "";
	
	/**
	 * APK下载目录
	 */
	public static final String downloadDir = Environment.getExternalStorageDirectory() + "/EsionDownload/";
	
	//==================第三节 WEBMAIL后台服务地址======================//
	
	public static final String mailServiceUrl = mailServer;

	//==================第四节 EAPMAIL后台服务地址======================//
	
	public static final String audioFileUrl = mailServiceUrl + "/webmail/file.do?method=getEapAudioFilePath&file=";
	
	//==================第七节地址拼接配置======================//
	
	/**
	 * 是否更新过主控代码元数据
	 */
	public static boolean controlCodeUpdated = false;
	
	/**
	 * 服务器返回的主控代号数据
	 */
	public static String controlCodeData = null;
	
	//获取桌面图标版本号
	public static final String iconVersionUrl = eapServer+"/bws/system/xtgn/djbmwh/qdh-tabulate/bizFunction.fetch.bws?__clinetType=richweb";
		
	//反馈
	public static final String feedbackUrl = eapServer+"/bws/nbygyyxt/zcpt/yjfk/yjfk/botyjfkfunc-tabulate/bizFunction.update.bws?__clinetType=richweb";
	
	/**
	 * Format string with ten %s slots, filled in this order: FGUID, FNUMBER, FOPERATOR, FSUBJECT,
	 * FNAME, FWRITETIME, the FuncVer value inside FC3, FCONTENT, FSOUPPRT and FTYPE. The Server
	 * part of FC3 is not a slot; eapServer is joined in at class load. Arguments land verbatim
	 * between JSON quotes, so they must not carry unescaped quotes or backslashes.
	 */
	public static final String feedbackTemplate = "{\"dataPacks\":[{\"store\":\"yjfk\",\"rows\":[{\"state\":\"rsInsert\",\"inputMode\":\"automatic\",\"FGUID\":\"%s\",\"FNUMBER\":\"%s\",\"FOPERATOR\":\"%s\",\"FSUBJECT\":\"%s\",\"FSTATE\":0,\"FNAME\":\"%s\",\"FWRITETIME\":\"%s\",\"FAUDITPOINT\":1,\"FDELETED\":0,\"FC3\":\"Browser:"+"平板esion|System:APAD|FuncVer:%s|Server: "+eapServer+"|\",\"FC4\":\"\",\"FCONTENT\":\"%s\",\"FUNCURL\":\"system/xtgn/xtzy/xzzx\",\"FSOUPPRT\":\"%s\",\"FTYPE\":\"%s\",\"FBGUID\":\"27432180-1CA7-BCB0-0BCE-4B884BC8F72D\"}]}]}";

	/**
	 * 主路径
	 */
	public static final String rootDir = Environment.getExternalStorageDirectory() + "/esionphone";
	
	/**
	 * 首页路径
	 */
	public static final String homeDir = rootDir + "/home/";
	
	/**
	 * 截屏路径
	 */
	public static final String screenshotDir = rootDir + "/screenshot/";
	
	/**
	 * 图片类型保存路径
	 */
	public static final String imageDir = rootDir + "/image/";
	
	/**
	 * 视频类型保存路径
	 */
	public static final String videoDir = rootDir + "/video/";
	
	/**
	 * 音频类型保存路径
	 */
	public static final String audioDir = rootDir + "/audio/";
	
	/**
	 * 向导页缓存保存路径
	 */
	public static final String guidePageDir = rootDir + "/guidepage/";
	
	/**
	 * 缓存路径
	 */
	public static final String cacheDir = rootDir + "/cache/";

	/**
	 * 临时压缩文件目录
	 */
	public static final String compressDir = rootDir + "/compress/";
	
	/**
	 * WebMail存储路径
	 */
	public static final String mailDir = Environment.getExternalStorageDirectory() + "/esionphone/mail/";
			
	/**
	 * WebMail离线SSO免登陆提示状态,默认-1
	 */
	public static int mailLoginPrompt = -1;
	
	//==================第七节地址拼补配置======================//
	/**
	 * 功能查询URL
	 */
	public static final String functionQueryUrl = eapServer + "/bws/system/xtgn/xtzy/zy1-query/bizFunction/open/bws/bizFunction.fetch.bws";
	
	/**
	 * 地址拼接规则,三个参数
	 */
	public static String functionUrlPattern = "/bws/%s-%s!%s/bizFunction.open.bws";
	
	/**
	 * 地址拼接规则,两个参数
	 */
	public static String shortUrlPattern = "/bws/%s-%s/bizFunction.open.bws";

	/**
	 * 是否可点击方位
	 */
	public static boolean clickable = false;
	
	/**
	 * 是否点击了断网的提示
	 */
	public static boolean offlineTipClicked = false;
	
	//==================第八节常用地址======================//
	
	public static final String homePageUrl = eapServer + "/bws/resource/page/homepage/main.jsp";
	
	//==================第十节 状态参数======================//
	
	public static boolean statusFlag = false;
	
	public static String statusText = "";
	
	public static int statusCode = 0;
	
	/**
	 * 加密保存账号信息的密钥,每次运行保持不变
	 */
	public static String deviceId = "esionphone";
	
	/**
	 * EAP页面Cookie
	 */
	public static String cachedValue = null;
	
	/**
	 * EAP会话Cookie(名=值;domain;path)
	 */
	public static String emptyText = null;
	
	/**
	 * 登录请求返回的JSESSIONID
	 */
	public static String tempText = null;
	
	public static String userNameText = null;
	
	/**
	 * 本机MAC地址
	 */
	public static String tokenText = null;
	
	/**
	 * 最近一次的登录地址
	 */
	public static String fallbackUrl = null;
	
	/**
	 * 在线音频文件地址前缀
	 */
	public static final String fileBaseUrl = mailServiceUrl + "/";
	
	/**
	 * 注销页面路径
	 */
	public static final String logoutPath = "/bws/resource/page/logout.jsp";
	
	/**
	 * 是否已登录(手势锁、菜单)
	 */
	public static boolean debugFlagZ = false;
	
	/**
	 * 是否已登录,注销时清除
	 */
	public static boolean loggedIn = false;
	
	/**
	 * 是否只登录邮件
	 */
	public static boolean debugFlagB = false;
	
	/**
	 * 是否全屏(ISFULLSCREEN)
	 */
	public static boolean pendingFlag = false;
	
	/**
	 * 全屏状态:0页面全屏,1页面退出全屏,2菜单全屏,3菜单退出全屏,-1未设置
	 */
	public static int fullScreenMode = -1;
	
	/**
	 * These flags and the counters after them start at false or 0 and are plain non-volatile
	 * statics, so this class gives no guarantee that a write on one thread is seen on another.
	 */
	public static boolean sessionActive = false;
	
	public static boolean refreshPending = false;
	
	public static boolean loginConfirmed = false;
	
	public static boolean mailFolderOpened = false;
	
	public static boolean mailOpened = false;
	
	public static boolean skipMailOpen = false;
	
	public static boolean keepServiceAlive = false;
	
	public static boolean autoLoginStarted = false;
	
	/**
	 * 三重密码登录次数
	 */
	public static int pageCounter = 0;
	
	/**
	 * 登录失败次数
	 */
	public static int retryCount = 0;
	
	/**
	 * 验证码发送次数
	 */
	public static int sessionCounter = 0;
	
	/**
	 * 邮件悬浮窗是否需重建
	 */
	public static int zeroCount = 0;
	
	/**
	 * 验证字符串是否包含中文,true-包含中文,false-不包含中文
	 * 
	 * @return boolean
	 * */
	public static boolean containsChinese(String str)
			throws UnsupportedEncodingException
	{
		// Returns true at the first matching byte pair. An empty string yields false without
		// entering the loop, and a null argument throws NullPointerException at getBytes.
		boolean flag = false;

		// ISO8859-1 encodes each char as one byte, so bGBK has the same length as str and byte i
		// comes from char i.
		byte[] bGBK = str.getBytes("ISO8859-1");
		for (int i = 0; i < bGBK.length; i++)
		{
			byte b = bGBK[i];
			// Masking with 0xFF turns the signed byte into 0–255, e.g. byte -79 becomes 177, so
			// the range checks compare unsigned values.
			int iV = b & 0xFF;
			// A pair counts when the first byte is 177–247 and the next is 161–247. For example,
			// 0xB1 0xA1 (177, 161) passes both and returns true, while 0xB0 (176) fails the first
			// bound and 0xF8 (248) exceeds it. The i + 1 < length guard keeps the last byte from
			// reading past the array.
			if ((iV > 127))
			{
				// 高字节在范围内且后面还有字节时检查低字节
				if ((iV > 176) && (iV <= 247) && (i + 1 < bGBK.length))
				{
					// b and iV are reused for the following byte without advancing i, so if the
					// pair fails, that following byte is tested again as a first byte on the next
					// iteration.
					b = bGBK[(i + 1)];
					iV = b & 0xFF;
					if ((iV > 160) && (iV <= 247))
					{
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}
}
