/*
 * Card data in the form handed to callers; text fields default to empty strings, and the avatar,
 * original and photo byte arrays stay null until set.
 */
package cn.com.ralvivan.model;

/**
 * 输出给调用者的身份证信息, 转成 JSON
 */
public class IdentityCardZ {
	public String cardNo = "", name = "", gender = "", ethnicity = "", address = "", authority = "";
	public String birth = "", period = "", dn = "", SAMID = "", pictureBase64 = "", originalString = "";
	public String checkcode = "", Uuid = "", TimeTag = "", SignStr = "", procId = "", photoSign = "", UID = "";
	public String enname = "", version = "", type = "", passnumber = "", numberofissue = "";
	public byte[] avatar, originalBytes, picwlt;
}
