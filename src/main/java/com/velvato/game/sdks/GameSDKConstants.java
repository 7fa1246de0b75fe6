/*
 * Gives each distribution channel a fixed six-character string code, kept as public constants for
 * comparison with the channel code that GameActivity reads from the sdk_type manifest entry and
 * hands to GameSDKManager. In GameActivity, checkNeedPush compares against four of them,
 * SDK_BAIDU, SDK_TSZN_BAIDU, SDK_LIULIAN and SDK_TSZN_LIULIAN, to skip push registration. The
 * class holds no state or logic, and every field is a String literal.
 */
package com.velvato.game.sdks;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it.
 * After changing a value, recompile those classes or they keep the old code.
 */
public class GameSDKConstants {
    /**
     * Codes are compared with String.equals, so all six characters count, leading zeros included:
     * "1" or "0000001" never equals "000001". The "5" that getMetaValue returns for an absent
     * entry matches none of the codes here.
     */
    public static final String SDK_OFFICIAL_TW = "000001"; //万普台湾
    public static final String SDK_OFFICIAL_ENGLISH = "001003"; //官方英文版
    public static final String SDK_OFFICIAL_ENGLISH2 = "001004"; //官方英文版
    public static final String SDK_OFFICIAL_ENGLISH3 = "001007"; //官方英文版
    public static final String SDK_OFFICIAL_ENGLISH4 = "001008"; //官方英文版
    public static final String SDK_OFFICIAL_ENGLISH5 = "001009"; //官方英文版

    /**
     * Declaration order does not follow value order here: 001001 and 001002 come after 001009, so
     * look codes up by value, not by position.
     */
    public static final String SDK_OFFICIAL_ENGLISH_AD = "001001"; //官方英文版
    public static final String SDK_ENGLISH_MOB = "001002"; //官方英文版
    public static final String SDK_ENGLISH_MOB_SPLIT = "001005"; //官方英文版
    public static final String SDK_ENGLISH_MOB_OBB = "001006"; //官方英文版
    /**
     * From here to SDK_APUS_ENG the run continues with 001010 to 001013. Its next two values,
     * 001015 and 001016, are declared further down near SDK_PP.
     */
    public static final String SDK_CHANGYOU_ENG = "001010";
    public static final String SDK_BAIDU_ENG = "001011";
    public static final String SDK_TCL_ENG = "001012";
    public static final String SDK_APUS_ENG = "001013";
    /**
     * The two Android entries in this group share the 0030 start, while SDK_YUE_IOS starts with
     * 29, so a prefix test on 003 catches only the Android pair.
     */
    public static final String SDK_YUE_GP = "003001"; //越南版
    public static final String SDK_YUE_OTHERSTORE = "003002"; //越南版
    public static final String SDK_YUE_IOS = "293001"; //IOS越南版

    public static final String SDK_GOOGLEPLAY_TW = "000002"; //googleplay台湾
    /**
     * SDK_4399BJ and SDK_4399GZ carry unrelated codes, 000103 and 000044, so a check meant for
     * both must name each one.
     */
    public static final String SDK_4399BJ = "000103"; //4399
    public static final String SDK_4399GZ = "000044"; //4399
    public static final String SDK_360 = "000011"; //360
    public static final String SDK_WANDOUJIA = "000012"; //豌豆荚
    /**
     * One of the four constants that checkNeedPush rejects. With this channel code, onCreate never
     * calls PushManager.startWork.
     */
    public static final String SDK_BAIDU = "000013"; //百度
    public static final String SDK_XIAOMI = "000014"; //小米
    public static final String SDK_UCWEB = "000015"; //uc
    public static final String SDK_PPS = "000016"; //PPS
    public static final String SDK_OPPO = "000017"; //OPPO
    public static final String SDK_DANGLE = "000018"; //当乐
    public static final String SDK_MUZHIWAN = "000019";
    public static final String SDK_ANDROIDMARKET = "000020"; //安卓官方市场
    public static final String SDK_VIVO = "000021"; //VIVO
    public static final String SDK_SOUGOU = "000022"; //搜狗
    public static final String SDK_LIANXIANG = "000023"; //联想
    public static final String SDK_YINGYONGHUI = "000024"; //应用汇
    public static final String SDK_3GMENHU = "000025"; //3G门户
    public static final String SDK_HUAWEI = "000026"; //华为
    public static final String SDK_SANXIN = "000027"; //三星
    public static final String SDK_YINGYONGBAO = "000028"; //应用宝
    public static final String SDK_JINSAN = "000029"; //金山网络
    public static final String SDK_ALI = "000030"; //阿里云
    public static final String SDK_JIYOU = "000031"; //机友
    public static final String SDK_MUMAYI = "000032"; //木蚂蚁
    public static final String SDK_JINGLI = "000033"; //金立
    public static final String SDK_KUPAI = "000034"; //酷派
    public static final String SDK_PIPAWANG = "000035"; //皮皮玩
    public static final String SDK_NDUO = "000036"; //N多
    public static final String SDK_SUONI = "000037";
    public static final String SDK_ZHILE = "000038"; //智乐
    public static final String SDK_XINLANG = "000039"; //新浪
    public static final String SDK_YOUYI = "000040"; //游易游戏
    public static final String SDK_BASHI = "000041"; //霸士网络
    public static final String SDK_PAOJIAO = "000042";
    public static final String SDK_JIFENG = "000043"; //机锋 官方联运sdk
    public static final String SDK_8849 = "000045"; //8849
    public static final String SDK_XUNLEI = "000047";
    public static final String SDK_WANPU = "000049";
    public static final String SDK_XNEO = "000050"; //新星网络
    public static final String SDK_37WAN = "000051"; //37玩
    /**
     * SDK_37WAN2 and SDK_37WAN3 sit in the 0001xx range, while SDK_37WAN uses 000051. Each is a
     * separate value for equality checks.
     */
    public static final String SDK_37WAN2 = "000105"; //37玩
    public static final String SDK_37WAN3 = "000106"; //37玩
    public static final String SDK_MEIZU = "000052"; //MEIZU
    public static final String SDK_QINGTING = "000053"; //晴听
    public static final String SDK_ANDROIDSCJ = "000055";
    public static final String SDK_YIQI = "000056"; //遗弃黑仙印
    public static final String SDK_TIANYU = "000057"; //天宇
    public static final String SDK_YIZHI = "000058"; //奕之
    public static final String SDK_PKPK = "000059"; //PKPK
    public static final String SDK_1188 = "000060"; //1188
    public static final String SDK_ANYOU = "000061";
    public static final String SDK_DINGKAI = "000062"; //dingkai
    public static final String SDK_MOQI = "000063";
    public static final String SDK_TTGAME = "000065"; //TTGAME
    /**
     * The numbered TTGAME constants take 000100 to 000102, apart from SDK_TTGAME at 000065.
     */
    public static final String SDK_TTGAME2 = "000100"; //TTGAME
    public static final String SDK_TTGAME3 = "000101"; //TTGAME
    public static final String SDK_TTGAME4 = "000102"; //TTGAME
    public static final String SDK_TIANYIDA = "000066"; //天亿达
    public static final String SDK_FORGAME = "000064"; //forgame
    /**
     * SDK_FORGAME_TEST is the only code in this class that starts with 0099. It matches only a
     * build whose manifest carries exactly that value.
     */
    public static final String SDK_FORGAME_TEST = "009999"; //forgame
    public static final String SDK_FORGAMEZHAIZHU = "000108"; //forgame
    public static final String SDK_KAIFU = "000067";
    public static final String SDK_KAOPU = "000068"; //靠谱
    public static final String SDK_ZHANGYOU = "000069"; //掌游
    public static final String SDK_BOYA = "000070"; //博雅
    public static final String SDK_LEHE = "000071"; //乐合
    public static final String SDK_SHIZIMAO = "000072"; //狮子猫
    public static final String SDK_SAIZONG = "000073"; //赛纵
    public static final String SDK_YIGUO = "000074"; //亿果
    public static final String SDK_BAORUAN = "000075"; //暴软
    public static final String SDK_ANWO = "000076"; //安沃
    public static final String SDK_HTC = "000077"; //HTC
    public static final String SDK_OUPENG = "000078"; //欧朋
    public static final String SDK_SHOUYOUZHIJIA = "000079"; //手游之家
    public static final String SDK_YOULONG = "000080"; //柚龙
    public static final String SDK_YOUYOU = "000081"; //游游
    public static final String SDK_SHENMIQUDAO = "000082"; //神秘渠道
    public static final String SDK_SHOUYOUTIANXIA = "000083"; //手游天下
    public static final String SDK_HANGXUN = "000084"; //航迅
    public static final String SDK_QIANCHI = "000085"; //潜池
    public static final String SDK_PINGAN = "000086"; //平安
    public static final String SDK_37937 = "000087"; //37937
    public static final String SDK_RUANYOU = "000088"; //软游
    public static final String SDK_TIANJI = "000089"; //天际
    public static final String SDK_APK8 = "000090"; //Apk8
    public static final String SDK_TANGGUO = "000091"; //糖果
    /**
     * The seven SDK_7JIAZI constants take the consecutive codes 000093 to 000099, and SDK_YOUXIBAO
     * takes 000092 just after them in the source.
     */
    public static final String SDK_7JIAZI = "000093"; //7家子
    public static final String SDK_7JIAZI2 = "000094"; //7家子
    public static final String SDK_7JIAZI3 = "000095"; //7家子
    public static final String SDK_7JIAZI4 = "000096"; //7家子
    public static final String SDK_7JIAZI5 = "000097"; //7家子
    public static final String SDK_7JIAZI6 = "000098"; //7家子
    public static final String SDK_7JIAZI7 = "000099"; //7家子
    public static final String SDK_YOUXIBAO = "000092"; //游戏宝
    
    /**
     * From here the 0001xx codes are declared out of numeric order, for example 000118 before
     * 000117 and 000116.
     */
    public static final String SDK_3GMENHU2 = "000107"; //3G门户 百度计费
    public static final String SDK_HQFY = "000118";
    public static final String SDK_SGLLQCPS = "000117";
    public static final String SDK_WXRD = "000116"; // 韦小多
    public static final String SDK_BDTB = "000115";
    public static final String SDK_KUGOU = "000121";
    public static final String SDK_ANFENG = "000120";
    public static final String SDK_49Y = "000119";
    public static final String SDK_BSJ = "000145"; // 八神锦
    public static final String SDK_LESHI = "000146"; // 乐逝科技
    public static final String SDK_KEYBOARD = "000147"; // KeyboardMonster
    /**
     * SDK_KUAIYONG uses the 1000xx range and SDK_KUAIYONG_ANDROID the 0001xx range. The same split
     * holds for SDK_HAIMA and SDK_HAIMA_ANDROID.
     */
    public static final String SDK_KUAIYONG = "100008"; // 快用苹果助手
    public static final String SDK_KUAIYONG_ANDROID = "000148"; // 快用苹果助手
    public static final String SDK_LEHAIHAI = "000150"; // 乐嗨嗨
    public static final String SDK_MISI = "000153"; // 米斯网络
    public static final String SDK_CHACHAANDROID = "000104"; // cha cha
    public static final String SDK_CHONGCHONG = "000154"; // 宠宠动态
    public static final String SDK_YUJIA = "000155"; // 昱加
    public static final String SDK_HAIMA = "100017"; // itools 海马苹果助手
    public static final String SDK_HAIMA_ANDROID = "000156"; // itool 海马云
    public static final String SDK_LIEBAO = "000151"; // 猎宝网娱
    public static final String SDK_RXY = "000152"; // 融讯易网络
    /**
     * The three SDK_KANSHU codes are not consecutive: 000109, then 000113 and 000114, with the
     * SDK_YMOW codes taking 000110 to 000112 in between.
     */
    public static final String SDK_KANSHU1 = "000109"; //看书联运 现代书局
    public static final String SDK_KANSHU2 = "000113"; //看书联运 香书版
    public static final String SDK_KANSHU3 = "000114"; //看书联运 玄幻版

    public static final String SDK_IFORGAME = "100018"; //iforgame助手
    public static final String SDK_IXNEO = "100016"; //奇星云助手
    public static final String SDK_YOUKU = "000048"; //优酷游戏
    public static final String SDK_YMOW1= "000110"; //游盟90元
    public static final String SDK_YMOW2= "000111"; //游盟150元
    public static final String SDK_YMOW3= "000112"; //游盟350元
    /**
     * The two SDK_IOS constants are the only codes in this class in the 2000xx range.
     */
    public static final String SDK_IOS_FORGAME = "200001"; //iforgame助手---ios
    public static final String SDK_IOS_XNEO = "200000"; //奇星云助手----ios
    public static final String SDK_BAIDUYUEYU = "100011"; //百度越狱助手
    public static final String SDK_ITOOLS = "100010"; //itools 海马助手
    public static final String SDK_CHACHA = "100015"; //cha cha
    public static final String SDK_TONGBUTUI = "100009"; //同步推
    /**
     * SDK_HS_ENG and SDK_HSOBB_ENG extend the 0010xx run that opens the class.
     */
    public static final String SDK_HS_ENG = "001015";
    public static final String SDK_HSOBB_ENG = "001016";

    public static final String SDK_PP = "100007";
    public static final String SDK_PINGGUOYUAN = "100012";
    public static final String SDK_XYPINGGUO = "100014";
    public static final String SDK_AISI = "100013"; //爱思
    /**
     * The digits in SDK_8000001 and SDK_8000002 belong to the names only; the values compared are
     * 100019 and 100020.
     */
    public static final String SDK_8000001 = "100019"; //热云-播果助手
    public static final String SDK_8000002 = "100020"; //热云-播果助手
    public static final String SDK_LESHI_SPORT = "000158"; //乐视体育垂直游戏版
    public static final String SDK_HAOWAN_DIAN = "000159";
    public static final String SDK_LAN_CHENG = "000160"; //蓝橙手游
    public static final String SDK_SHOU_MENG = "000161"; //手盟联运
    public static final String SDK_FOX_HELPER = "000162"; //狐狸助手
    public static final String SDK_07073 = "000163"; //07073
    public static final String SDK_MOPINGW = "000157"; //末屏网
    /**
     * The SDK_TSZN constants use the 0100xx range and are mostly declared in value order, starting
     * at 010001.
     */
    public static final String SDK_TSZN_360 = "010001"; //投诉账号
    public static final String SDK_TSZN_UC = "010002"; //投诉账号

    public static final String SDK_TSZN_VIVO = "010003"; //投诉账号
    public static final String SDK_TSZN_XIAOMI = "010004"; //投诉账号
    public static final String SDK_TSZN_HUAWEI = "010005"; //投诉账号
    public static final String SDK_TSZN_ANFENG = "010006"; //投诉账号
    public static final String SDK_TSZN_DANGLE = "010007"; //投诉账号
    public static final String SDK_TSZN_XMW = "010008"; //投诉账号
    public static final String SDK_TSZN_GUOPAN = "010009"; //投诉账号
    public static final String SDK_TSZN_LIEBAO = "010010"; //投诉账号

    public static final String SDK_TSZN_WONIU = "010011"; //投诉账号
    public static final String SDK_TSZN_LEHAIHAI = "010012"; //投诉账号
    public static final String SDK_TSZN_MEIZU = "010013"; //投诉账号
    public static final String SDK_TSZN_YOUKU = "010014"; //投诉账号
    public static final String SDK_TSZN_CHONGCHONG = "010015"; //投诉账号
    /**
     * The second constant that checkNeedPush rejects, so onCreate skips push for it just as for
     * SDK_BAIDU.
     */
    public static final String SDK_TSZN_BAIDU = "010016"; //投诉账号
    public static final String SDK_TSZN_ANZHI = "010017"; //投诉账号
    public static final String SDK_TSZN_JINGLI = "010018"; //投诉账号
    public static final String SDK_TSZN_WDJ = "010019"; //投诉账号
    /**
     * Declared between 010019 and 010020, although its value is 010036.
     */
    public static final String SDK_TSZN_LONGXIANG = "010036"; //长虹象讯
    public static final String SDK_TSZN_XUNLEI = "010020"; //投诉账号
    public static final String SDK_TSZN_KUPAI = "010021"; //投诉账号

    public static final String SDK_TSZN_PAOJIAO = "010022"; //投诉账号
    public static final String SDK_TSZN_KAOPU = "010023"; //投诉账号
    public static final String SDK_TSZN_YINGYONGBAO = "010024"; //投诉账号

    public static final String SDK_TSZN_OPPO = "010025"; //投诉账号
    public static final String SDK_TSZN_KAIYOU = "010026"; //投诉账号
    public static final String SDK_TSZN_PYW = "010027"; //投诉账号

    public static final String SDK_TSZN_YQW = "010028"; //投诉账号
    public static final String SDK_TSZN_SINAASSIST = "010029"; //投诉账号
    public static final String SDK_TSZN_QIANBAO = "010030"; //投诉账号
    public static final String SDK_TSZN_FINDFUN = "010031"; //投诉账号
    public static final String SDK_TSZN_XIANGWAN = "010032"; //投诉账号

    /**
     * The codes jump from 010032 to 010034 here; no constant in this class holds 010033.
     */
    public static final String SDK_TSZN_HAOMENG = "010034"; //投诉账号
    public static final String SDK_TSZN_YUNXIAOTANG = "010035"; //投诉账号
    
    /**
     * Rejected by checkNeedPush together with SDK_LIULIAN below. checkNeedPush also rejects the
     * literal codes 010421 and 010040, which match no constant in this class.
     */
    public static final String SDK_TSZN_LIULIAN = "010037"; //柳莲网络
    
    /**
     * The remaining codes, 000165 to 000174, are again declared out of numeric order.
     */
    public static final String SDK_MEITU = "000165";
    
    public static final String SDK_XCS = "000173"; //小草上
    
    public static final String SDK_YUESHEN = "000171"; //越神科技
    public static final String SDK_CYGX = "000170"; //长远传媒
    public static final String SDK_LOVEFUN = "000172"; //乐逗

	/**
	 * Rejected by checkNeedPush, so this channel does not start push in onCreate.
	 */
	public static final String SDK_LIULIAN = "000169";
	public static final String SDK_ZHINEI = "000168";
	public static final String SDK_PINGAN_FUN = "000167";
	public static final String SDK_9YOU = "000166";

	/**
	 * 000174 is the highest 0001xx code in this class, so check any new code in this range against
	 * all the values above before adding it.
	 */
	public static final String SDK_SZZW = "000174"; // 时尚追闻
}
