package com.peltera.utils;

import com.peltera.been.AnsyerList;
import com.peltera.tiku.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Grades a chosen answer and builds the AnsyerList entry of one page.
 */
public class DoWorkUtils {

	public DoWorkUtils() {
	}

	/**
	 * 1 (AnsyerList.Right) when the chosen letters are exactly the answer's letters, in any order
	 * ("CA" matches "AC"), else 0 (AnsyerList.Worng).
	 */
	public int ansyerIsRight(String optionanswer, String chosen) {
		if (optionanswer == null || chosen == null) {
			return AnsyerList.Worng;
		}
		if (getLetters(optionanswer).equals(getLetters(chosen))) {
			return AnsyerList.Right;
		}
		return AnsyerList.Worng;
	}

	private Set<Character> getLetters(String answer) {
		Set<Character> set = new HashSet<Character>();
		for (int i = 0; i < answer.length(); i++) {
			char c = answer.charAt(i);
			if (Character.isLetter(c)) {
				set.add(Character.toUpperCase(c));
			}
		}
		return set;
	}

	/**
	 * The grid cell is green for iscorrect "1" and red otherwise. A right answer scores one point
	 * and a wrong one none; the report adds the points up.
	 */
	public AnsyerList getAnsyerList(String iscorrect, String questionid,
			String answer) {
		AnsyerList list = new AnsyerList();
		list.setIscorrect(iscorrect);
		list.setQuestionid(questionid);
		list.setAnswer(answer);
		if ("1".equals(iscorrect)) {
			list.setTextBg(R.drawable.anyser_right);
			list.setPoint("1");
		} else {
			list.setTextBg(R.drawable.ansyer_wrong);
			list.setPoint("0");
		}
		return list;
	}
}
