package cn.com.rennevia.mobilereader;

/**
 * 身份证用户实体类
 */

public class UserInfo {

	/**
	 * Public mutable fields, read and written directly without accessors.
	 */
	public String name;	//姓名

	public String sex;	//性别

	public String brithday;	//出生年月日

	public String id;	//证件号

	
	public String nation;	//民族

	public String address;	//地址

	public String issue;	//签证机关
	
	public String exper;	//有效期始

	public String exper2;	//有效期止
	
	

}
