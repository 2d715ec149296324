/*
 * A flat bag of text for one row of a dated list, read and written only through accessors.
 * DatedList.item fills a subset of the fields from one JSON entry and ListCatalogueAdaptor shows
 * three of them; the rest, such as the address and visit fields, are set by neither. Every field
 * starts as "", so getters return empty text, not null, unless a setter stored null.
 */
package com.torrovo.new_model;

/**
 * One row of a dated list; showIconType tells ListAdaptor which detail screen a tap opens.
 */
public class ListItem {
    private String title = "";
    private String sender = "";
    private String description = "";
    /**
     * Set by DatedList.item from the entry's "image" key, not "attachment"; the separate image
     * field below is not filled there.
     */
    private String attachment = "";
    /**
     * Filled last by DatedList.item from the subclass's rowType, which sees the raw JSON entry.
     */
    private String showIconType = "";
    /**
     * Holds the entry's plain "id" key in DatedList.item for every list type.
     */
    private String pta_id = "";
    /**
     * Not set by DatedList.item, so it stays "" for rows built there.
     */
    private String homework_id = "";
    private String class_section = "";
    /**
     * pdfPath is not set by DatedList.item either.
     */
    private String pdfPath = "";
    /**
     * Filled from the entry's "video" key.
     */
    private String videourl = "";
    /**
     * From the entry's "student_name" key in DatedList.item.
     */
    private String studentname = "";
    /**
     * The three feedback fields come from keys of the same names; a missing key leaves "" because
     * item uses optString.
     */
    private String feedback = "";
    private String feedback_teacher = "";
    private String feedback_time = "";
    /**
     * From the entry's "name" key; visitname below is a separate field that DatedList.item does
     * not set.
     */
    private String name = "";
    /**
     * The contact fields from gender to email are not filled by DatedList.item; rows built there
     * keep "" in each.
     */
    private String gender = "";
    private String address1 = "";
    private String country = "";
    private String state = "";
    private String city = "";
    private String pin_code = "";
    private String phone = "";
    private String mobile = "";
    private String email = "";
    /**
     * Left "" by DatedList.item even when the entry has an "image" key.
     */
    private String image = "";
    /**
     * date_needed and the visit fields are also untouched by DatedList.item.
     */
    private String date_needed = "";
    private String visit_date = "";
    private String visit_time = "";
    private String visitname = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getShowIconType() {
        return showIconType;
    }

    public void setShowIconType(String showIconType) {
        // Any string is accepted; nothing here checks the value against known types.
        this.showIconType = showIconType;
    }

    public String getPta_id() {
        return pta_id;
    }

    public void setPta_id(String pta_id) {
        this.pta_id = pta_id;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getClass_section() {
        return class_section;
    }

    public void setClass_section(String class_section) {
        this.class_section = class_section;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFeedback_teacher() {
        return feedback_teacher;
    }

    public void setFeedback_teacher(String feedback_teacher) {
        this.feedback_teacher = feedback_teacher;
    }

    public String getFeedback_time() {
        return feedback_time;
    }

    public void setFeedback_time(String feedback_time) {
        this.feedback_time = feedback_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate_needed() {
        return date_needed;
    }

    public void setDate_needed(String date_needed) {
        this.date_needed = date_needed;
    }

    public String getVisit_date() {
        return visit_date;
    }

    public void setVisit_date(String visit_date) {
        this.visit_date = visit_date;
    }

    public String getVisit_time() {
        return visit_time;
    }

    public void setVisit_time(String visit_time) {
        this.visit_time = visit_time;
    }

    public String getVisitname() {
        return visitname;
    }

    public void setVisitname(String visitname) {
        this.visitname = visitname;
    }
}
