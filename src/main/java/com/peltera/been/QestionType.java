/*
 * Carries six string fields that describe a slice of questions, and lets Android pass them between
 * components as a Parcelable. writeToParcel and CREATOR must move the fields in exactly the same
 * order, because a Parcel is read back by position with no field names.
 */
package com.peltera.been;

import android.os.Parcel;
import android.os.Parcelable;

public class QestionType implements Parcelable {
	private String qtype;

	private String question_end;
	private String question_from;

	private String sectionid;
	private String session_id;
	private String question_size;

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getSectionid() {
		return sectionid;
	}

	public void setSectionid(String sectionid) {
		this.sectionid = sectionid;
	}

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public String getQuestion_from() {
		return question_from;
	}

	public void setQuestion_from(String question_from) {
		this.question_from = question_from;
	}

	public String getQuestion_end() {
		return question_end;
	}

	public void setQuestion_end(String question_end) {
		this.question_end = question_end;
	}

	public String getQuestion_size() {
		return question_size;
	}

	public void setQuestion_size(String question_size) {
		this.question_size = question_size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the read order in createFromParcel. Adding, removing or reordering a
		// field on only one side shifts every later value into the wrong field.
		dest.writeString(qtype);
		dest.writeString(question_end); 
		dest.writeString(question_from);
		dest.writeString(sectionid);
		dest.writeString(session_id);
		dest.writeString(question_size);
	}

	public static final Parcelable.Creator<QestionType> CREATOR = new Parcelable.Creator<QestionType>() {
		// Uses the no-argument constructor and assigns the private fields directly; the anonymous
		// class can do this because it is nested in QestionType.
		public QestionType createFromParcel(Parcel source) {
			QestionType qestion = new QestionType();
			qestion.qtype = source.readString();
			qestion.question_end = source.readString();
			qestion.question_from = source.readString();
			qestion.sectionid = source.readString();
			qestion.session_id = source.readString();
			qestion.question_size = source.readString();
			return qestion;
		}

		public QestionType[] newArray(int size) {
			return new QestionType[size];
		}
	};

	@Override
	public String toString() {
		return "QestionType [session_id=" + session_id + ", sectionid=" + sectionid + ", qtype=" + qtype
				+ ", question_from=" + question_from + ", question_end=" + question_end + ", question_size="
				+ question_size + "]";
	}
	
	
	
}
