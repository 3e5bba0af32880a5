/*
 * Serves fixed, in-memory region lists for a two-level province and city picker. getProvinces and
 * getCitys each fill a static list on their first call and return that same list afterwards. Both
 * are static synchronized, so they share the class lock and only one thread can fill a list.
 * getCityByPrivince narrows the city list to the rows whose parent code equals a given province
 * code, and getPosition turns a code into an index within whichever list it is handed. The code
 * "-1" marks the placeholder row: it heads the province list, and passing it to getCityByPrivince
 * yields only a matching placeholder city.
 */
package cn.norlatia.service;

import cn.norlatia.bean.RegionVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members, so every caller in the same loaded class shares one province list and
 * one city list; no instance state exists.
 */
public class RegionService {
	/**
	 * Filled lazily by getProvinces, and its emptiness is the signal to load. After loading it
	 * holds 35 rows: the "-1" placeholder at index 0 and 34 real entries.
	 */
	private static List<RegionVO> provinceList = new ArrayList<RegionVO>();
	/**
	 * Filled lazily by getCitys with 401 rows. Each row is built with a third argument that
	 * getCityByPrivince reads back through getParent_code. getCityByPrivince also reassigns this
	 * field to the result of getCitys, which is this same list.
	 */
	private static List<RegionVO> cityList = new ArrayList<RegionVO>();
	
	/**
	 * 获取当前省市的位置
	 */
	public static int getPosition(List<RegionVO> list,String code){
		// Counts the rows passed before the first match, so the result is the zero-based index of
		// the first row whose code equals the argument; with duplicate codes the earliest row
		// wins. For example, on the province list "120000" gives 2, after "-1" at 0 and "110000"
		// at 1.
		int p = 0;
		for (RegionVO r : list) {
			// Compares the row's code to the argument with equals, so codes must match exactly as
			// strings. A null argument never matches, and the loop then runs to the end.
			if(r.getCode().equals(code)){
				break;
			}
			// Reached only for rows that do not match, because break skips it. That is why p stops
			// at the matching row's index rather than one past it.
			p++;
		}
		// When no row matches, p equals list.size(), one past the last valid index. For the 35-row
		// province list an unknown code returns 35, and an empty list returns 0. A caller that
		// indexes with the result must check it against the size first.
		return p;
	}
	
	/**
	 * Returns a new list on each call, so callers can change it without touching the cache, though
	 * the RegionVO rows inside are the cached objects themselves. parentCode must not be null,
	 * because equals is called on it directly and would throw NullPointerException.
	 */
	public static List<RegionVO> getCityByPrivince(String parentCode){
		List<RegionVO> cityProvnceList = new ArrayList<RegionVO>();
		// "-1" 表示未选择省，只返回占位项
		if(parentCode.equals("-1")){
			// The placeholder city uses "-1" for both its code and its parent code, mirroring the
			// province placeholder so that "选择省" pairs with "选择市".
			cityProvnceList.add(new RegionVO("-1", "选择市", "-1"));
			// Returns before getCitys is reached, so choosing the placeholder never triggers the
			// city load.
			return cityProvnceList;
		}
		// Goes through the synchronized getCitys so the list is loaded once before filtering. The
		// assignment leaves the field pointing at the object it already held.
		cityList = getCitys();
		// Linear scan over all 401 rows that keeps their load order. For example, "460000" yields
		// 海口市 and 三亚市, and "110000" yields the 18 district rows added near the end of getCitys. A
		// province with no child rows, such as "710000" or "810000", yields an empty list with no
		// placeholder.
		for (RegionVO temp : cityList) {
			if(temp.getParent_code().equals(parentCode))
				cityProvnceList.add(temp);
		}
		// An unknown parent code also gives an empty list, never null.
		return cityProvnceList;
	}

	/**
	 * static synchronized locks on the class object, which is the same lock getCitys uses. The
	 * emptiness check and the fill therefore happen atomically, and concurrent first callers
	 * cannot add the rows twice. Returns the cached list itself, not a copy, so any change a
	 * caller makes is seen by every later caller.
	 */
	public static synchronized List<RegionVO> getProvinces() {
		// Loads only while the list is empty; once it is filled, every later call goes straight to
		// the return.
		if(provinceList.size() == 0){
			// The placeholder row uses the two-argument constructor, with no parent code, and
			// carries the "-1" code that getCityByPrivince treats as no selection. Because it
			// comes first, getPosition on this list returns at least 1 for any real province it
			// finds.
			provinceList.add(new RegionVO("-1", "选择省"));
			// The four rows for 110000, 120000, 310000 and 500000 come first, out of numeric
			// order. Their child rows in getCitys are districts and counties, appended at the end
			// of that list.
			provinceList.add(new RegionVO("110000", "北京市"));
			provinceList.add(new RegionVO("120000", "天津市"));
			provinceList.add(new RegionVO("310000", "上海市"));
			provinceList.add(new RegionVO("500000", "重庆市"));
			provinceList.add(new RegionVO("130000", "河北省"));
			provinceList.add(new RegionVO("140000", "山西省"));
			provinceList.add(new RegionVO("150000", "内蒙古"));
			provinceList.add(new RegionVO("210000", "辽宁省"));
			provinceList.add(new RegionVO("220000", "吉林省"));
			provinceList.add(new RegionVO("230000", "黑龙江"));
			provinceList.add(new RegionVO("320000", "江苏省"));
			provinceList.add(new RegionVO("330000", "浙江省"));
			provinceList.add(new RegionVO("340000", "安徽省"));
			provinceList.add(new RegionVO("350000", "福建省"));
			provinceList.add(new RegionVO("360000", "江西省"));
			provinceList.add(new RegionVO("370000", "山东省"));
			provinceList.add(new RegionVO("410000", "河南省"));
			provinceList.add(new RegionVO("420000", "湖北省"));
			provinceList.add(new RegionVO("430000", "湖南省"));
			provinceList.add(new RegionVO("440000", "广东省"));
			provinceList.add(new RegionVO("450000", "广西"));
			provinceList.add(new RegionVO("460000", "海南省"));
			provinceList.add(new RegionVO("510000", "四川省"));
			provinceList.add(new RegionVO("520000", "贵州省"));
			provinceList.add(new RegionVO("530000", "云南省"));
			provinceList.add(new RegionVO("540000", "西藏"));
			provinceList.add(new RegionVO("610000", "陕西省"));
			provinceList.add(new RegionVO("620000", "甘肃省"));
			provinceList.add(new RegionVO("630000", "青海省"));
			provinceList.add(new RegionVO("640000", "宁夏"));
			provinceList.add(new RegionVO("650000", "新疆"));
			// Rows 710000, 810000 and 820000 have no child rows in getCitys, so choosing any of
			// them yields an empty city list.
			provinceList.add(new RegionVO("710000", "台湾省"));
			provinceList.add(new RegionVO("810000", "香港"));
			provinceList.add(new RegionVO("820000", "澳门"));
		}
		// Hands out the shared static list; callers on any thread receive the same object.
		return provinceList;
	}

	/**
	 * Shares the class lock with getProvinces, so only one thread at a time can run either loader.
	 * Returns the shared list itself, while getCityByPrivince copies matching rows into a fresh
	 * list instead of passing this one on.
	 */
	public static synchronized List<RegionVO> getCitys() {
		// 已加载过则直接返回缓存
		if(cityList.size() > 1){
			// The fill branch runs while the list holds fewer than two rows. After the first fill
			// it holds 401, so later calls return here at once.
			return cityList;
		}else{
			// Each row is code, name and parent code. Rows for ordinary provinces come first,
			// grouped by parent in ascending parent-code order from 130000 to 650000. Each child
			// code keeps its parent's first two digits, for example 130100 under 130000, but
			// getCityByPrivince matches only the third argument, so those digits are never
			// checked.
			cityList.add(new RegionVO("130100", "石家庄市","130000"));
			cityList.add(new RegionVO("130200", "唐山市","130000"));
			cityList.add(new RegionVO("130300", "秦皇岛市","130000"));
			cityList.add(new RegionVO("130400", "邯郸市","130000"));
			cityList.add(new RegionVO("130500", "邢台市","130000"));
			cityList.add(new RegionVO("130600", "保定市","130000"));
			cityList.add(new RegionVO("130700", "张家口市","130000"));
			cityList.add(new RegionVO("130800", "承德市","130000"));
			cityList.add(new RegionVO("130900", "沧州市","130000"));
			cityList.add(new RegionVO("131000", "廊坊市","130000"));
			cityList.add(new RegionVO("131100", "衡水市","130000"));
			// getCityByPrivince filters without sorting, so the order of rows within each group is
			// the order a caller receives them in.
			cityList.add(new RegionVO("140100", "太原市","140000"));
			cityList.add(new RegionVO("140200", "大同市","140000"));
			cityList.add(new RegionVO("140300", "阳泉市","140000"));
			cityList.add(new RegionVO("140400", "长治市","140000"));
			cityList.add(new RegionVO("140500", "晋城市","140000"));
			cityList.add(new RegionVO("140600", "朔州市","140000"));
			cityList.add(new RegionVO("140700", "晋中市","140000"));
			cityList.add(new RegionVO("140800", "运城市","140000"));
			cityList.add(new RegionVO("140900", "忻州市","140000"));
			cityList.add(new RegionVO("141000", "临汾市","140000"));
			cityList.add(new RegionVO("141100", "吕梁市","140000"));
			cityList.add(new RegionVO("150100", "呼和浩特市","150000"));
			cityList.add(new RegionVO("150200", "包头市","150000"));
			cityList.add(new RegionVO("150300", "乌海市","150000"));
			cityList.add(new RegionVO("150400", "赤峰市","150000"));
			cityList.add(new RegionVO("150500", "通辽市","150000"));
			cityList.add(new RegionVO("150600", "鄂尔多斯市","150000"));
			cityList.add(new RegionVO("150700", "呼伦贝尔市","150000"));
			cityList.add(new RegionVO("150800", "巴彦淖尔市","150000"));
			cityList.add(new RegionVO("150900", "乌兰察布市","150000"));
			cityList.add(new RegionVO("152200", "兴安盟","150000"));
			cityList.add(new RegionVO("152500", "锡林郭勒盟","150000"));
			cityList.add(new RegionVO("152900", "阿拉善盟","150000"));
			cityList.add(new RegionVO("210100", "沈阳市","210000"));
			cityList.add(new RegionVO("210200", "大连市","210000"));
			cityList.add(new RegionVO("210300", "鞍山市","210000"));
			cityList.add(new RegionVO("210400", "抚顺市","210000"));
			cityList.add(new RegionVO("210500", "本溪市","210000"));
			cityList.add(new RegionVO("210600", "丹东市","210000"));
			cityList.add(new RegionVO("210700", "锦州市","210000"));
			cityList.add(new RegionVO("210800", "营口市","210000"));
			cityList.add(new RegionVO("210900", "阜新市","210000"));
			cityList.add(new RegionVO("211000", "辽阳市","210000"));
			cityList.add(new RegionVO("211100", "盘锦市","210000"));
			cityList.add(new RegionVO("211200", "铁岭市","210000"));
			cityList.add(new RegionVO("211300", "朝阳市","210000"));
			cityList.add(new RegionVO("211400", "葫芦岛市","210000"));
			cityList.add(new RegionVO("220100", "长春市","220000"));
			cityList.add(new RegionVO("220200", "吉林市","220000"));
			cityList.add(new RegionVO("220300", "四平市","220000"));
			cityList.add(new RegionVO("220400", "辽源市","220000"));
			cityList.add(new RegionVO("220500", "通化市","220000"));
			cityList.add(new RegionVO("220600", "白山市","220000"));
			cityList.add(new RegionVO("220700", "松原市","220000"));
			cityList.add(new RegionVO("220800", "白城市","220000"));
			cityList.add(new RegionVO("222400", "延边朝鲜族自治州","220000"));
			cityList.add(new RegionVO("230100", "哈尔滨市","230000"));
			cityList.add(new RegionVO("230200", "齐齐哈尔市","230000"));
			cityList.add(new RegionVO("230300", "鸡西市","230000"));
			cityList.add(new RegionVO("230400", "鹤岗市","230000"));
			cityList.add(new RegionVO("230500", "双鸭山市","230000"));
			cityList.add(new RegionVO("230600", "大庆市","230000"));
			cityList.add(new RegionVO("230700", "伊春市","230000"));
			cityList.add(new RegionVO("230800", "佳木斯市","230000"));
			cityList.add(new RegionVO("230900", "七台河市","230000"));
			cityList.add(new RegionVO("231000", "牡丹江市","230000"));
			cityList.add(new RegionVO("231100", "黑河市","230000"));
			cityList.add(new RegionVO("231200", "绥化市","230000"));
			cityList.add(new RegionVO("232700", "大兴安岭地区","230000"));
			cityList.add(new RegionVO("320100", "南京市","320000"));
			cityList.add(new RegionVO("320200", "无锡市","320000"));
			cityList.add(new RegionVO("320300", "徐州市","320000"));
			cityList.add(new RegionVO("320400", "常州市","320000"));
			cityList.add(new RegionVO("320500", "苏州市","320000"));
			cityList.add(new RegionVO("320600", "南通市","320000"));
			cityList.add(new RegionVO("320700", "连云港市","320000"));
			cityList.add(new RegionVO("320800", "淮安市","320000"));
			cityList.add(new RegionVO("320900", "盐城市","320000"));
			cityList.add(new RegionVO("321000", "扬州市","320000"));
			cityList.add(new RegionVO("321100", "镇江市","320000"));
			cityList.add(new RegionVO("321200", "泰州市","320000"));
			cityList.add(new RegionVO("321300", "宿迁市","320000"));
			cityList.add(new RegionVO("330100", "杭州市","330000"));
			cityList.add(new RegionVO("330200", "宁波市","330000"));
			cityList.add(new RegionVO("330300", "温州市","330000"));
			cityList.add(new RegionVO("330400", "嘉兴市","330000"));
			cityList.add(new RegionVO("330500", "湖州市","330000"));
			cityList.add(new RegionVO("330600", "绍兴市","330000"));
			cityList.add(new RegionVO("330700", "金华市","330000"));
			cityList.add(new RegionVO("330800", "衢州市","330000"));
			cityList.add(new RegionVO("330900", "舟山市","330000"));
			cityList.add(new RegionVO("331000", "台州市","330000"));
			cityList.add(new RegionVO("331100", "丽水市","330000"));
			cityList.add(new RegionVO("340100", "合肥市","340000"));
			cityList.add(new RegionVO("340200", "芜湖市","340000"));
			cityList.add(new RegionVO("340300", "蚌埠市","340000"));
			cityList.add(new RegionVO("340400", "淮南市","340000"));
			cityList.add(new RegionVO("340500", "马鞍山市","340000"));
			cityList.add(new RegionVO("340600", "淮北市","340000"));
			cityList.add(new RegionVO("340700", "铜陵市","340000"));
			cityList.add(new RegionVO("340800", "安庆市","340000"));
			cityList.add(new RegionVO("341000", "黄山市","340000"));
			cityList.add(new RegionVO("341100", "滁州市","340000"));
			cityList.add(new RegionVO("341200", "阜阳市","340000"));
			cityList.add(new RegionVO("341300", "宿州市","340000"));
			cityList.add(new RegionVO("341400", "巢湖市","340000"));
			cityList.add(new RegionVO("341500", "六安市","340000"));
			cityList.add(new RegionVO("341600", "亳州市","340000"));
			cityList.add(new RegionVO("341700", "池州市","340000"));
			cityList.add(new RegionVO("341800", "宣城市","340000"));
			cityList.add(new RegionVO("350100", "福州市","350000"));
			cityList.add(new RegionVO("350200", "厦门市","350000"));
			cityList.add(new RegionVO("350300", "莆田市","350000"));
			cityList.add(new RegionVO("350400", "三明市","350000"));
			cityList.add(new RegionVO("350500", "泉州市","350000"));
			cityList.add(new RegionVO("350600", "漳州市","350000"));
			cityList.add(new RegionVO("350700", "南平市","350000"));
			cityList.add(new RegionVO("350800", "龙岩市","350000"));
			cityList.add(new RegionVO("350900", "宁德市","350000"));
			cityList.add(new RegionVO("360100", "南昌市","360000"));
			cityList.add(new RegionVO("360200", "景德镇市","360000"));
			cityList.add(new RegionVO("360300", "萍乡市","360000"));
			cityList.add(new RegionVO("360400", "九江市","360000"));
			cityList.add(new RegionVO("360500", "新余市","360000"));
			cityList.add(new RegionVO("360600", "鹰潭市","360000"));
			cityList.add(new RegionVO("360700", "赣州市","360000"));
			cityList.add(new RegionVO("360800", "吉安市","360000"));
			cityList.add(new RegionVO("360900", "宜春市","360000"));
			cityList.add(new RegionVO("361000", "抚州市","360000"));
			cityList.add(new RegionVO("361100", "上饶市","360000"));
			cityList.add(new RegionVO("370100", "济南市","370000"));
			cityList.add(new RegionVO("370200", "青岛市","370000"));
			cityList.add(new RegionVO("370300", "淄博市","370000"));
			cityList.add(new RegionVO("370400", "枣庄市","370000"));
			cityList.add(new RegionVO("370500", "东营市","370000"));
			cityList.add(new RegionVO("370600", "烟台市","370000"));
			cityList.add(new RegionVO("370700", "潍坊市","370000"));
			cityList.add(new RegionVO("370800", "济宁市","370000"));
			cityList.add(new RegionVO("370900", "泰安市","370000"));
			cityList.add(new RegionVO("371000", "威海市","370000"));
			cityList.add(new RegionVO("371100", "日照市","370000"));
			cityList.add(new RegionVO("371200", "莱芜市","370000"));
			cityList.add(new RegionVO("371300", "临沂市","370000"));
			cityList.add(new RegionVO("371400", "德州市","370000"));
			cityList.add(new RegionVO("371500", "聊城市","370000"));
			cityList.add(new RegionVO("371600", "滨州市","370000"));
			cityList.add(new RegionVO("371700", "荷泽市","370000"));
			cityList.add(new RegionVO("410100", "郑州市","410000"));
			cityList.add(new RegionVO("410200", "开封市","410000"));
			cityList.add(new RegionVO("410300", "洛阳市","410000"));
			cityList.add(new RegionVO("410400", "平顶山市","410000"));
			cityList.add(new RegionVO("410500", "安阳市","410000"));
			cityList.add(new RegionVO("410600", "鹤壁市","410000"));
			cityList.add(new RegionVO("410700", "新乡市","410000"));
			cityList.add(new RegionVO("410800", "焦作市","410000"));
			cityList.add(new RegionVO("410900", "濮阳市","410000"));
			cityList.add(new RegionVO("411000", "许昌市","410000"));
			cityList.add(new RegionVO("411100", "漯河市","410000"));
			cityList.add(new RegionVO("411200", "三门峡市","410000"));
			cityList.add(new RegionVO("411300", "南阳市","410000"));
			cityList.add(new RegionVO("411400", "商丘市","410000"));
			cityList.add(new RegionVO("411500", "信阳市","410000"));
			cityList.add(new RegionVO("411600", "周口市","410000"));
			cityList.add(new RegionVO("411700", "驻马店市","410000"));
			cityList.add(new RegionVO("420100", "武汉市","420000"));
			cityList.add(new RegionVO("420200", "黄石市","420000"));
			cityList.add(new RegionVO("420300", "十堰市","420000"));
			cityList.add(new RegionVO("420500", "宜昌市","420000"));
			cityList.add(new RegionVO("420600", "襄樊市","420000"));
			cityList.add(new RegionVO("420700", "鄂州市","420000"));
			cityList.add(new RegionVO("420800", "荆门市","420000"));
			cityList.add(new RegionVO("420900", "孝感市","420000"));
			cityList.add(new RegionVO("421000", "荆州市","420000"));
			cityList.add(new RegionVO("421100", "黄冈市","420000"));
			cityList.add(new RegionVO("421200", "咸宁市","420000"));
			cityList.add(new RegionVO("421300", "随州市","420000"));
			cityList.add(new RegionVO("422800", "恩施土家族苗族自治州","420000"));
			// Its code ends in 9000 rather than the two-digit city pattern, yet it is filtered
			// like any other row, so it is listed last among the rows for 420000.
			cityList.add(new RegionVO("429000", "省直辖行政单位","420000"));
			cityList.add(new RegionVO("430100", "长沙市","430000"));
			cityList.add(new RegionVO("430200", "株洲市","430000"));
			cityList.add(new RegionVO("430300", "湘潭市","430000"));
			cityList.add(new RegionVO("430400", "衡阳市","430000"));
			cityList.add(new RegionVO("430500", "邵阳市","430000"));
			cityList.add(new RegionVO("430600", "岳阳市","430000"));
			cityList.add(new RegionVO("430700", "常德市","430000"));
			cityList.add(new RegionVO("430800", "张家界市","430000"));
			cityList.add(new RegionVO("430900", "益阳市","430000"));
			cityList.add(new RegionVO("431000", "郴州市","430000"));
			cityList.add(new RegionVO("431100", "永州市","430000"));
			cityList.add(new RegionVO("431200", "怀化市","430000"));
			cityList.add(new RegionVO("431300", "娄底市","430000"));
			cityList.add(new RegionVO("433100", "湘西土家族苗族自治州","430000"));
			cityList.add(new RegionVO("440100", "广州市","440000"));
			cityList.add(new RegionVO("440200", "韶关市","440000"));
			cityList.add(new RegionVO("440300", "深圳市","440000"));
			cityList.add(new RegionVO("440400", "珠海市","440000"));
			cityList.add(new RegionVO("440500", "汕头市","440000"));
			cityList.add(new RegionVO("440600", "佛山市","440000"));
			cityList.add(new RegionVO("440700", "江门市","440000"));
			cityList.add(new RegionVO("440800", "湛江市","440000"));
			cityList.add(new RegionVO("440900", "茂名市","440000"));
			cityList.add(new RegionVO("441200", "肇庆市","440000"));
			cityList.add(new RegionVO("441300", "惠州市","440000"));
			cityList.add(new RegionVO("441400", "梅州市","440000"));
			cityList.add(new RegionVO("441500", "汕尾市","440000"));
			cityList.add(new RegionVO("441600", "河源市","440000"));
			cityList.add(new RegionVO("441700", "阳江市","440000"));
			cityList.add(new RegionVO("441800", "清远市","440000"));
			cityList.add(new RegionVO("441900", "东莞市","440000"));
			cityList.add(new RegionVO("442000", "中山市","440000"));
			cityList.add(new RegionVO("445100", "潮州市","440000"));
			cityList.add(new RegionVO("445200", "揭阳市","440000"));
			cityList.add(new RegionVO("445300", "云浮市","440000"));
			cityList.add(new RegionVO("450100", "南宁市","450000"));
			cityList.add(new RegionVO("450200", "柳州市","450000"));
			cityList.add(new RegionVO("450300", "桂林市","450000"));
			cityList.add(new RegionVO("450400", "梧州市","450000"));
			cityList.add(new RegionVO("450500", "北海市","450000"));
			cityList.add(new RegionVO("450600", "防城港市","450000"));
			cityList.add(new RegionVO("450700", "钦州市","450000"));
			cityList.add(new RegionVO("450800", "贵港市","450000"));
			cityList.add(new RegionVO("450900", "玉林市","450000"));
			cityList.add(new RegionVO("451000", "百色市","450000"));
			cityList.add(new RegionVO("451100", "贺州市","450000"));
			cityList.add(new RegionVO("451200", "河池市","450000"));
			cityList.add(new RegionVO("451300", "来宾市","450000"));
			cityList.add(new RegionVO("451400", "崇左市","450000"));
			// Only these two rows carry parent 460000, so that province returns a two-entry list.
			cityList.add(new RegionVO("460100", "海口市","460000"));
			cityList.add(new RegionVO("460200", "三亚市","460000"));
			cityList.add(new RegionVO("510100", "成都市","510000"));
			cityList.add(new RegionVO("510300", "自贡市","510000"));
			cityList.add(new RegionVO("510400", "攀枝花市","510000"));
			cityList.add(new RegionVO("510500", "泸州市","510000"));
			cityList.add(new RegionVO("510600", "德阳市","510000"));
			cityList.add(new RegionVO("510700", "绵阳市","510000"));
			cityList.add(new RegionVO("510800", "广元市","510000"));
			cityList.add(new RegionVO("510900", "遂宁市","510000"));
			cityList.add(new RegionVO("511000", "内江市","510000"));
			cityList.add(new RegionVO("511100", "乐山市","510000"));
			cityList.add(new RegionVO("511300", "南充市","510000"));
			cityList.add(new RegionVO("511400", "眉山市","510000"));
			cityList.add(new RegionVO("511500", "宜宾市","510000"));
			cityList.add(new RegionVO("511600", "广安市","510000"));
			cityList.add(new RegionVO("511700", "达州市","510000"));
			cityList.add(new RegionVO("511800", "雅安市","510000"));
			cityList.add(new RegionVO("511900", "巴中市","510000"));
			cityList.add(new RegionVO("512000", "资阳市","510000"));
			cityList.add(new RegionVO("513200", "阿坝藏族羌族自治州","510000"));
			cityList.add(new RegionVO("513300", "甘孜藏族自治州","510000"));
			cityList.add(new RegionVO("513400", "凉山彝族自治州","510000"));
			cityList.add(new RegionVO("520100", "贵阳市","520000"));
			cityList.add(new RegionVO("520200", "六盘水市","520000"));
			cityList.add(new RegionVO("520300", "遵义市","520000"));
			cityList.add(new RegionVO("520400", "安顺市","520000"));
			cityList.add(new RegionVO("522200", "铜仁地区","520000"));
			cityList.add(new RegionVO("522300", "黔西南布依族苗族自治州","520000"));
			cityList.add(new RegionVO("522400", "毕节地区","520000"));
			cityList.add(new RegionVO("522600", "黔东南苗族侗族自治州","520000"));
			cityList.add(new RegionVO("522700", "黔南布依族苗族自治州","520000"));
			cityList.add(new RegionVO("530100", "昆明市","530000"));
			cityList.add(new RegionVO("530300", "曲靖市","530000"));
			cityList.add(new RegionVO("530400", "玉溪市","530000"));
			cityList.add(new RegionVO("530500", "保山市","530000"));
			cityList.add(new RegionVO("530600", "昭通市","530000"));
			cityList.add(new RegionVO("530700", "丽江市","530000"));
			cityList.add(new RegionVO("530800", "思茅市","530000"));
			cityList.add(new RegionVO("530900", "临沧市","530000"));
			cityList.add(new RegionVO("532300", "楚雄彝族自治州","530000"));
			cityList.add(new RegionVO("532500", "红河哈尼族彝族自治州","530000"));
			cityList.add(new RegionVO("532600", "文山壮族苗族自治州","530000"));
			cityList.add(new RegionVO("532800", "西双版纳傣族自治州","530000"));
			cityList.add(new RegionVO("532900", "大理白族自治州","530000"));
			cityList.add(new RegionVO("533100", "德宏傣族景颇族自治州","530000"));
			cityList.add(new RegionVO("533300", "怒江傈僳族自治州","530000"));
			cityList.add(new RegionVO("533400", "迪庆藏族自治州","530000"));
			cityList.add(new RegionVO("540100", "拉萨市","540000"));
			cityList.add(new RegionVO("542100", "昌都地区","540000"));
			cityList.add(new RegionVO("542200", "山南地区","540000"));
			cityList.add(new RegionVO("542300", "日喀则地区","540000"));
			cityList.add(new RegionVO("542400", "那曲地区","540000"));
			cityList.add(new RegionVO("542500", "阿里地区","540000"));
			cityList.add(new RegionVO("542600", "林芝地区","540000"));
			cityList.add(new RegionVO("610100", "西安市","610000"));
			cityList.add(new RegionVO("610200", "铜川市","610000"));
			cityList.add(new RegionVO("610300", "宝鸡市","610000"));
			cityList.add(new RegionVO("610400", "咸阳市","610000"));
			cityList.add(new RegionVO("610500", "渭南市","610000"));
			cityList.add(new RegionVO("610600", "延安市","610000"));
			cityList.add(new RegionVO("610700", "汉中市","610000"));
			cityList.add(new RegionVO("610800", "榆林市","610000"));
			cityList.add(new RegionVO("610900", "安康市","610000"));
			cityList.add(new RegionVO("611000", "商洛市","610000"));
			cityList.add(new RegionVO("620100", "兰州市","620000"));
			cityList.add(new RegionVO("620200", "嘉峪关市","620000"));
			cityList.add(new RegionVO("620300", "金昌市","620000"));
			cityList.add(new RegionVO("620400", "白银市","620000"));
			cityList.add(new RegionVO("620500", "天水市","620000"));
			cityList.add(new RegionVO("620600", "武威市","620000"));
			cityList.add(new RegionVO("620700", "张掖市","620000"));
			cityList.add(new RegionVO("620800", "平凉市","620000"));
			cityList.add(new RegionVO("620900", "酒泉市","620000"));
			cityList.add(new RegionVO("621000", "庆阳市","620000"));
			cityList.add(new RegionVO("621100", "定西市","620000"));
			cityList.add(new RegionVO("621200", "陇南市","620000"));
			cityList.add(new RegionVO("622900", "临夏回族自治州","620000"));
			cityList.add(new RegionVO("623000", "甘南藏族自治州","620000"));
			cityList.add(new RegionVO("630100", "西宁市","630000"));
			cityList.add(new RegionVO("632100", "海东地区","630000"));
			cityList.add(new RegionVO("632200", "海北藏族自治州","630000"));
			cityList.add(new RegionVO("632300", "黄南藏族自治州","630000"));
			cityList.add(new RegionVO("632500", "海南藏族自治州","630000"));
			cityList.add(new RegionVO("632600", "果洛藏族自治州","630000"));
			cityList.add(new RegionVO("632700", "玉树藏族自治州","630000"));
			cityList.add(new RegionVO("632800", "海西蒙古族藏族自治州","630000"));
			cityList.add(new RegionVO("640100", "银川市","640000"));
			cityList.add(new RegionVO("640200", "石嘴山市","640000"));
			cityList.add(new RegionVO("640300", "吴忠市","640000"));
			cityList.add(new RegionVO("640400", "固原市","640000"));
			cityList.add(new RegionVO("640500", "中卫市","640000"));
			cityList.add(new RegionVO("650100", "乌鲁木齐市","650000"));
			cityList.add(new RegionVO("650200", "克拉玛依市","650000"));
			cityList.add(new RegionVO("652100", "吐鲁番地区","650000"));
			cityList.add(new RegionVO("652200", "哈密地区","650000"));
			cityList.add(new RegionVO("652300", "昌吉回族自治州","650000"));
			cityList.add(new RegionVO("652700", "博尔塔拉蒙古自治州","650000"));
			cityList.add(new RegionVO("652800", "巴音郭楞蒙古自治州","650000"));
			cityList.add(new RegionVO("652900", "阿克苏地区","650000"));
			cityList.add(new RegionVO("653000", "克孜勒苏柯尔克孜自治州","650000"));
			cityList.add(new RegionVO("653100", "喀什地区","650000"));
			cityList.add(new RegionVO("653200", "和田地区","650000"));
			cityList.add(new RegionVO("654000", "伊犁哈萨克自治州","650000"));
			cityList.add(new RegionVO("654200", "塔城地区","650000"));
			cityList.add(new RegionVO("654300", "阿勒泰地区","650000"));
			// Like the matching row under 420000, it is an ordinary row for filtering and comes
			// last in the list for 650000.
			cityList.add(new RegionVO("659000", "省直辖行政单位","650000"));
			// From here on the rows are districts and counties of the four municipalities. They
			// are parented directly to 110000, 120000, 310000 and 500000, and their codes end in a
			// district number instead of 00. Because they are appended after every province's rows
			// they sit at the end of the cache, but filtering by parent still returns each
			// municipality's rows together. The 18 rows for 110000 start here.
			cityList.add(new RegionVO("110101", "东城区","110000"));
			cityList.add(new RegionVO("110102", "西城区","110000"));
			cityList.add(new RegionVO("110103", "崇文区","110000"));
			cityList.add(new RegionVO("110104", "宣武区","110000"));
			cityList.add(new RegionVO("110105", "朝阳区","110000"));
			cityList.add(new RegionVO("110106", "丰台区","110000"));
			cityList.add(new RegionVO("110107", "石景山区","110000"));
			cityList.add(new RegionVO("110108", "海淀区","110000"));
			cityList.add(new RegionVO("110109", "门头沟区","110000"));
			cityList.add(new RegionVO("110111", "房山区","110000"));
			cityList.add(new RegionVO("110112", "通州区","110000"));
			cityList.add(new RegionVO("110113", "顺义区","110000"));
			cityList.add(new RegionVO("110114", "昌平区","110000"));
			cityList.add(new RegionVO("110115", "大兴区","110000"));
			cityList.add(new RegionVO("110116", "怀柔区","110000"));
			cityList.add(new RegionVO("110117", "平谷区","110000"));
			cityList.add(new RegionVO("110128", "密云县","110000"));
			cityList.add(new RegionVO("110129", "延庆县","110000"));
			// The 15 rows with parent 120000 follow.
			cityList.add(new RegionVO("120101", "和平区","120000"));
			cityList.add(new RegionVO("120102", "河东区","120000"));
			cityList.add(new RegionVO("120103", "河西区","120000"));
			cityList.add(new RegionVO("120104", "南开区","120000"));
			cityList.add(new RegionVO("120105", "河北区","120000"));
			cityList.add(new RegionVO("120106", "红桥区","120000"));
			cityList.add(new RegionVO("120107", "塘沽区","120000"));
			cityList.add(new RegionVO("120108", "汉沽区","120000"));
			cityList.add(new RegionVO("120109", "大港区","120000"));
			cityList.add(new RegionVO("120110", "东丽区","120000"));
			cityList.add(new RegionVO("120111", "西青区","120000"));
			cityList.add(new RegionVO("120112", "津南区","120000"));
			cityList.add(new RegionVO("120113", "北辰区","120000"));
			cityList.add(new RegionVO("120114", "武清区","120000"));
			cityList.add(new RegionVO("120115", "宝坻区","120000"));
			// The 18 rows with parent 310000 follow.
			cityList.add(new RegionVO("310101", "黄浦区","310000"));
			cityList.add(new RegionVO("310103", "卢湾区","310000"));
			cityList.add(new RegionVO("310104", "徐汇区","310000"));
			cityList.add(new RegionVO("310105", "长宁区","310000"));
			cityList.add(new RegionVO("310106", "静安区","310000"));
			cityList.add(new RegionVO("310107", "普陀区","310000"));
			cityList.add(new RegionVO("310108", "闸北区","310000"));
			cityList.add(new RegionVO("310109", "虹口区","310000"));
			cityList.add(new RegionVO("310110", "杨浦区","310000"));
			cityList.add(new RegionVO("310112", "闵行区","310000"));
			cityList.add(new RegionVO("310113", "宝山区","310000"));
			cityList.add(new RegionVO("310114", "嘉定区","310000"));
			cityList.add(new RegionVO("310115", "浦东新区","310000"));
			cityList.add(new RegionVO("310116", "金山区","310000"));
			cityList.add(new RegionVO("310117", "松江区","310000"));
			cityList.add(new RegionVO("310118", "青浦区","310000"));
			cityList.add(new RegionVO("310119", "南汇区","310000"));
			cityList.add(new RegionVO("310120", "奉贤区","310000"));
			// The 15 rows with parent 500000 follow and close the list, bringing the total to 401.
			cityList.add(new RegionVO("500101", "万州区","500000"));
			cityList.add(new RegionVO("500102", "涪陵区","500000"));
			cityList.add(new RegionVO("500103", "渝中区","500000"));
			cityList.add(new RegionVO("500104", "大渡口区","500000"));
			cityList.add(new RegionVO("500105", "江北区","500000"));
			cityList.add(new RegionVO("500106", "沙坪坝区","500000"));
			cityList.add(new RegionVO("500107", "九龙坡区","500000"));
			cityList.add(new RegionVO("500108", "南岸区","500000"));
			cityList.add(new RegionVO("500109", "北碚区","500000"));
			cityList.add(new RegionVO("500110", "万盛区","500000"));
			cityList.add(new RegionVO("500111", "双桥区","500000"));
			cityList.add(new RegionVO("500112", "渝北区","500000"));
			cityList.add(new RegionVO("500113", "巴南区","500000"));
			cityList.add(new RegionVO("500114", "黔江区","500000"));
			cityList.add(new RegionVO("500115", "长寿区","500000"));
			// Returns the object that was just filled, so the first caller and every later caller
			// share one list.
			return cityList;
		}
	}

}
