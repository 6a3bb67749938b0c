/*
 * Holds the server root and the path of each client call; callers build an address by joining
 * baseurl and a path, so baseurl + login gives the root followed by /client/login.php. Only
 * baseurl is non-final, so it can be reassigned at run time and every address built after that
 * uses the new root, while the paths stay constant.
 */
package com.peltera.config;

/**
 * The server's address and the path of each call. baseurl points at the stand-in server on
 * this machine (stubs/); tests point it at the port they start the stand-in on.
 */
public class BaseURL {

	/**
	 * Has no trailing slash, because every path begins with '/'; adding one would give a double
	 * slash in each address.
	 */
	public static String baseurl = "http://localhost:8090";

	/**
	 * Each path is relative to baseurl and names a script under /client/; callers use the constant
	 * names exactly as spelled here.
	 */
	public static final String suggest = "/client/suggest.php";
	public static final String MESAGE = "/client/message.php";
	public static final String setCourse = "/client/setCourse.php";
	public static final String qiandao = "/client/qiandao.php";
	public static final String sreecenInfor = "/client/sreecenInfor.php";
	public static final String upUserIcon = "/client/upUserIcon.php";
	public static final String editUserInfor = "/client/editUserInfor.php";
	public static final String EXESAMTIME = "/client/examtime.php";
	public static final String daojishi = "/client/daojishi.php";
	public static final String subjectTest = "/client/subjectTest.php";
	public static final String subjectQuestion = "/client/subjectQuestion.php";
	public static final String updataQestionList = "/client/updataQestionList.php";
	public static final String collectQ = "/client/collectQ.php";
	public static final String collectlist = "/client/collectlist.php";
	public static final String collectlistContents = "/client/collectlistContents.php";
	public static final String kaodiansj = "/client/kaodiansj.php";
	public static final String knowledgeList = "/client/knowledgeList.php";
	public static final String knowleDaietl = "/client/knowleDaietl.php";
	public static final String ACCUMULATE = "/client/accumulate.php";
	public static final String rjyl = "/client/rjyl.php";
	public static final String errorlist = "/client/errorlist.php";
	public static final String errorQestion = "/client/errorQestion.php";
	public static final String testlist = "/client/testlist.php";
	public static final String exchang = "/client/exchang.php";
	public static final String testquestion = "/client/testquestion.php";
	public static final String paperanswer = "/client/paperanswer.php";
	public static final String PAPERLIST = "/client/paperlist.php";
	public static final String ORDERCOUNT = "/client/ordercount.php";
	public static final String ORDERTESTPAPER = "/client/ordertestpaper.php";
	public static final String TESTCOUNT = "/client/testcount.php";
	public static final String QUESTIONLIST = "/client/questionlist.php";
	public static final String UPDATEQUESTION = "/client/updatequestion.php";
	public static final String vdieolist = "/client/vdieolist.php";
	public static final String vdieoChapter = "/client/vdieoChapter.php";
	public static final String videoDaitle = "/client/videoDaitle.php";
	public static final String aboutvdieo = "/client/aboutvdieo.php";
	/**
	 * The sign-in and password-change screens use these four: login for sign-in, sendcode and
	 * checkcode for step 1 of the change, and updatepwd for step 2.
	 */
	public static final String login = "/client/login.php";
	public static final String sendcode = "/client/sendcode.php";
	public static final String checkcode = "/client/checkcode.php";
	public static final String updatepwd = "/client/updatepwd.php";
}
