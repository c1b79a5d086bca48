/*
 * Holds one whisper item as Strings: its ids, the poster's profile fields, two city fields, image
 * links, text, times, label and other values. It can travel in an Intent through Parcelable.
 * writeToParcel and CREATOR must handle the fields in exactly the same order, because a Parcel
 * carries values without names. Most fields have getter and setter pairs. sex, age and status can
 * only be set, while title, endtime and videotype can only be read, yet every field goes through
 * the parcel.
 */
package com.mivivik.miyouquan.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 微语(图话)信息，可放入Intent传递
 */
public class HomeWhisperVo implements Parcelable {

	private String id;
	private String wid;
	private String userid;
	private String nickname;
	private String photo;
	private String sex;
	private String age;
	private String city1;
	private String city2;
	private String url;
	private String bigUrl;
	private String content;
	private String createtime;
	private String opt1;
	private String opt3;
	private String myopt1;
	private String contact;
	private String labelid;
	private String labelname;
	private String status;
	private String title;
	private String endtime;
	private String videotype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getWid() {
		return wid;
	}

	public void setWid(String wid) {
		this.wid = wid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCity1() {
		return city1;
	}

	public void setCity1(String city1) {
		this.city1 = city1;
	}

	public String getCity2() {
		return city2;
	}

	public void setCity2(String city2) {
		this.city2 = city2;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOpt1() {
		return opt1;
	}

	public void setOpt1(String opt1) {
		this.opt1 = opt1;
	}

	public String getOpt3() {
		return opt3;
	}

	public void setOpt3(String opt3) {
		this.opt3 = opt3;
	}

	public String getMyopt1() {
		return myopt1;
	}

	public void setMyopt1(String myopt1) {
		this.myopt1 = myopt1;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getLabelid() {
		return labelid;
	}

	public void setLabelid(String labelid) {
		this.labelid = labelid;
	}

	public String getLabelname() {
		return labelname;
	}

	public void setLabelname(String labelname) {
		this.labelname = labelname;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getVideotype() {
		return videotype;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	/**
	 * Writes every field as a String, in declaration order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null fields are written as null and read back as null, so unset values survive the round
		// trip.
		dest.writeString(id);
		dest.writeString(wid);
		dest.writeString(userid);
		dest.writeString(nickname);
		dest.writeString(photo);
		dest.writeString(sex);
		dest.writeString(age);
		dest.writeString(city1);
		dest.writeString(city2);
		dest.writeString(url);
		dest.writeString(bigUrl);
		dest.writeString(content);
		dest.writeString(createtime);
		dest.writeString(opt1);
		dest.writeString(opt3);
		dest.writeString(myopt1);
		dest.writeString(contact);
		dest.writeString(labelid);
		dest.writeString(labelname);
		dest.writeString(status);
		dest.writeString(title);
		dest.writeString(endtime);
		dest.writeString(videotype);
	}

	/**
	 * Android finds this public static CREATOR field by its name to rebuild the object from a
	 * Parcel; renaming it breaks unparcelling.
	 */
	public static final Parcelable.Creator<HomeWhisperVo> CREATOR = new Parcelable.Creator<HomeWhisperVo>() {

		@Override
		public HomeWhisperVo createFromParcel(Parcel source) {
			// Reads go straight into the private fields without setters, which is how title,
			// endtime and videotype get values here. A field added to the class needs a write and
			// a read at the same position in both lists; otherwise every later field shifts into
			// the wrong slot.
			HomeWhisperVo vo = new HomeWhisperVo();
			vo.id = source.readString();
			vo.wid = source.readString();
			vo.userid = source.readString();
			vo.nickname = source.readString();
			vo.photo = source.readString();
			vo.sex = source.readString();
			vo.age = source.readString();
			vo.city1 = source.readString();
			vo.city2 = source.readString();
			vo.url = source.readString();
			vo.bigUrl = source.readString();
			vo.content = source.readString();
			vo.createtime = source.readString();
			vo.opt1 = source.readString();
			vo.opt3 = source.readString();
			vo.myopt1 = source.readString();
			vo.contact = source.readString();
			vo.labelid = source.readString();
			vo.labelname = source.readString();
			vo.status = source.readString();
			vo.title = source.readString();
			vo.endtime = source.readString();
			vo.videotype = source.readString();
			return vo;
		}

		@Override
		public HomeWhisperVo[] newArray(int size) {
			// Used when arrays of this type are unparcelled; it returns an array of the given size
			// filled with nulls.
			return new HomeWhisperVo[size];
		}
	};

}
