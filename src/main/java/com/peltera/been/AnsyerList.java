/*
 * Carries one answered question (correctness, point, an int textBg, answer text and question id)
 * between Android components as a Parcelable. Right, Worng and Nomral are mutable statics holding
 * 1, 0 and 2. Their static setters change them for the whole process.
 */
package com.peltera.been;

import android.os.Parcel;
import android.os.Parcelable;

public class AnsyerList implements Parcelable {
	
	private String iscorrect;
	private String answer;
	private String questionid;
	private String point;
	private int textBg;
	
	
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}


	public int getTextBg() {
		return textBg;
	}

	public void setTextBg(int textBg) {
		this.textBg = textBg;
	}

	public static int getRight() {
		return Right;
	}

	public static void setRight(int right) {
		Right = right;
	}

	public static int getWorng() {
		return Worng;
	}

	public static void setWorng(int worng) {
		Worng = worng;
	}

	public static int getNomral() {
		return Nomral;
	}

	public static void setNomral(int nomral) {
		Nomral = nomral;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getIscorrect() {
		return iscorrect;
	}

	public void setIscorrect(String iscorrect) {
		this.iscorrect = iscorrect;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public  static int Right=1;
	public static int Worng=0;
	public static int Nomral=2;

	@Override
	public int describeContents() {
		// Returns 0 because only strings and an int are written, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is iscorrect, point, textBg, answer, questionid. createFromParcel must read
		// back in exactly this order.
		dest.writeString(iscorrect);
		dest.writeString(point);
		dest.writeInt(textBg);
		dest.writeString(answer);
		dest.writeString(questionid);
	}
	public static final Parcelable.Creator<AnsyerList> CREATOR = new Parcelable.Creator<AnsyerList>() {
        public AnsyerList createFromParcel(Parcel source) {
        	// Fills the fields directly in the write order. Adding a field means inserting it at
        	// the same position here and in writeToParcel, otherwise later values are read into
        	// the wrong fields.
        	AnsyerList p = new AnsyerList();
        	p.iscorrect=source.readString();
        	p.point=source.readString();
        	p.textBg=source.readInt();
        	p.answer=source.readString();
        	p.questionid=source.readString();
            return p;
        }
        public AnsyerList[] newArray(int size) {
            return new AnsyerList[size];
        }
    };
	
	
	
	
}
