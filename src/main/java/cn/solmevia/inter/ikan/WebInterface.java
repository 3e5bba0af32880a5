package cn.solmevia.inter.ikan;

/**
 * JavaScript接口定义
 * 
 */
public interface WebInterface {

	/**
	 * 用于调试-打印log
	 * @param msg 需要打印的信息
	 */
	public void debug(String msg);
	/**
	 * 调用默认方式调用URL，此URL必须是已注册过的URL地址
	 * @param url 原始URL地址
	 */
	public void startIkanScheme(String url);

	/**
	 * 调用特定方式调用URL，此URL可为未注册过的URL地址
	 * @param url 原始URL地址
	 * @param type 明确的原始URL地址的格式
	 */
	public void startIkanScheme(String url, String type);

	/**
	 * 调用特定方式调用URL，打开此URL的Activity可以返回值，并在指定的Activity中打开
	 * @param url 原始URL地址
	 * @param type 明确的原始URL地址的格式
	 * @param code Activity如果需要返回值，第二参数必须传入
	 */
	public void startIkanScheme(String url, String type, int code);

	/**
	 * 调用特定方式调用URL，打开此URL的Activity可以返回值，并在指定的Activity中打开
	 * @param url 原始URL地址
	 * @param type 明确的原始URL地址的格式
	 * @param code Activity如果需要返回值，第二参数必须传入
	 * @param activity 需要指定打开的类
	 */
	public void startIkanScheme(String url, String type, int code, String activity);

	/**
	 * 调用APP内部功能,包括弹出选择菜单，进行相关操作等
	 * @param type 1普通选择（第四参数需传入forNative），2带按钮提示框，第四参数需传入按钮文本列表，3只有两个按钮的提示框，第四参数需传入forNative
	 * @param title 提示框标题
	 * @param content 提示内容
	 * @param index 提示框按钮数量
	 */
	public void command(int type, String title, String content, int index);

	/**
	 * 调用APP内部功能,包括弹出选择菜单，进行相关操作等
	 * @param type 1普通选择（第四参数需传入forNative），2带按钮提示框，第四参数需传入按钮文本列表，3只有两个按钮的提示框，第四参数需传入forNative
	 * @param title 提示框标题
	 * @param content 提示内容
	 * @param index 提示框按钮数量
	 * @param forNative 非Native回调使用，Native回调不使用
	 */
	public void command(int type, String title, String content, int index, String forNative);

	/**
	 * 授权验证-是否允许加入播放列表
	 * @param code         请求命令码
	 * @param params       请求参数（JSON字符串）
	 * @param callbackFunc 接收结果的JS回调函数名
	 * @param pageType     页面类型
	 */
	public void authorize(int code, String params, String callbackFunc, int pageType);

	/**
	 * 通知网页就绪，可以进行相关操作：主要用于网页加载完毕后，网页和APP绑定操作
	 * @param timestamp 时间戳
	 */
	public void docReady(String timestamp);

	/**
	 * 模拟back键功能
	 */
	public void back();

	/**
	 * 异步加载图片回调
	 * @param index HTML标签img id中的index
	 * @param url 指定图片URL
	 */
	public void asyncLoadImg(String index, String url);

	/**
	 * 获取APP用户信息方法
	 */
	public void getAppUser();

	/**
	 * 获取购买某套曲集的规则
	 * @param divId 标签中div id
	 * @param type 内容类型{album专辑, diystyle钢琴自制曲, mysong游戏, offerPrice活动}
	 */
	public void getCreditPolicy(String divId, String type);

	/**
	 * 唤醒APP分享功能
	 * @param shareTitle    分享图标下显示的文字
	 * @param title         分享标题
	 * @param content       分享内容
	 * @param url           分享链接
	 */
	public void share(String shareTitle, String title, String content, String url, int shareImageUrl);

	/**
	 * 是否将曲集添加至购物车
	 */
	public void isShoppingCartAdd();

	/**
	 * 添加曲集至购物车
	 * @param id 曲集Id
	 * @param divId div标签Id
	 */
	public void shoppingAdd(String id, int divId);

	/**
	 * 获取最后一次听的曲目
	 * @param divId 标签div Id
	 */
	public void getLastPlayRecord(String divId);

	/**
	 * 复制当前页面，并进入复制后的地址
	 */
	public void reloadPage();

	/**
	 * 问题反馈-已购买
	 */
	public void viploaded();

	/**
	 * 进入iKan首页
	 */
	public void ikanIndex();

	/**
	 * 设置顶部操作条标题
	 * @param title 标题
	 */
	public void setTopbarTitle(String title);

	/**
	 * 设置顶部操作条右侧按钮
	 * @param text 按钮名称
	 */
	public void setTopbarRightBtn(String text);

	/**
	 * 申请续费
	 * @param reason 原因
	 */
	public void becomeVIP(String reason);

	/**
	 * 更新搜索按钮状态及关键字
	 * @param keyword 关键字
	 */
	public void updateSearchState(String keyword, boolean activity);

	/**
	 * 需要用户确认的操作，ios中弹出确认操作框
	 @param msg 需要确认的消息
	 */
	public void iosConfirm(String msg);

	/**
	 *  加入购物车
	 * @param productId 曲集id
	 * @param divId div标签Id
	 */
	public void productAddShoppingCart(String productId, int divId);


}
