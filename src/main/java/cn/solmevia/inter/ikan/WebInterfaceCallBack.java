package cn.solmevia.inter.ikan;

/**
 * JavaScript回调方法名称定义
 *
 */
public interface WebInterfaceCallBack extends WebInterface {

	/**
	 * JavaScript对象名称
	 */
	public static final String JAVASCRIPT_OBJECT_NAME = "ikanWebInterface";

	/**
	 * JavaScript调用头
	 */
	public static final String JAVASCRIPT_HEADER = "javascript: ";

	/**
	 * 网页初始化方法
	 */
	public static final String METHOD_NAME_INIT = "init";

	/**
	 * 返回AppUser方法名
	 */
	public static final String METHOD_NAME_RETURN_APPUSER = "returnAppUser";

	/**
	 * 异步加载图片回调方法
	 */
	public static final String METHOD_NAME_IMAGELOADCALLBACK = "imageLoadCallback";

	/**
	 * 返回信用积分政策
	 */
	public static final String METHOD_NAME_RETURN_CREDIT_POLICY = "returnCreditPolicy";

	/**
	 * 返回信息给网页，让网页判断是否显示-加入购物车
	 */
	public static final String METHOD_NAME_RETURN_SHOPPING_CARTADD = "returnShoppingCartAdd";

	/**
	 * 返回信息给网页，让网页判断是否显示-加入购物车，确定是否可以点击
	 */
	public static final String METHOD_NAME_ADD_SHOPPING_CART = "shoppingAddReturn";

	/**
	 * 返回信息给网页，让网页判断是否显示从上次结束的地方开始听，如果有，将id经epid传回
	 */
	public static final String METHOD_NAME_RETURN_LASTPLAYRECORD = "returnLastPlayRecord";

	/**
	 * 通知网页App进入指定页面
	 */
	public static final String METHOD_NAME_PAGEINTO = "pageInto";

	/**
	 *  切换tab回调网站
	 */
	public static final String METHOD_NAME_SWITCH_TAB_REFRESH_BACK = "refreshBack";

	/**
	 *  取消搜索触发回调
	 */
	public static final String METHOD_NAME_SEARCHCANCEL = "searchCancel";

	/**
	 * 普通列表
	 */
	public static final int TYPE_WEAK_TIP = 0;

	/**
	 * 带按钮提示框
	 */
	public static final int TYPE_STRONG_TIP_SINGLE_BUTTON = 1;

	/**
	 * 带两个按钮提示框
	 */
	public static final int TYPE_STRONG_TIP_DOUBLE_BUTTON = 2;

}
