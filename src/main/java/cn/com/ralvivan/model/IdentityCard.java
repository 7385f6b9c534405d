/*
 * Holds one decoded ID card; every text field starts as an empty string so unset fields read as
 * empty, while the byte arrays stay null until assigned.
 */
package cn.com.ralvivan.model;

/**
 * 身份证解码结果(卡上的文字信息与照片)
 */
public class IdentityCard {
	public String number = "", name = "", gender = "", ehtnic = "", address = "", signedBy = "";
	public String birthday = "", startDate = "", endDate = "";
	public String checkcode = "", Uuid = "", TimeTag = "", SignStr = "", procId = "", photoSign = "", UID = "";
	public String enname = "", version = "", type = "", passnumber = "", numberofissue = "";
	public String DN = "", SAMID = "", originalString = "";
	public byte[] originalBytes, picwlt;
}
