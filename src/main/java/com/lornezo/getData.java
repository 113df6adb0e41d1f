/*
 * Holds customer details and per-department emails and numbers as plain in-memory fields on the
 * app's Application object. Every activity that casts getApplicationContext() to this type reads
 * and writes the same values. The accessors do no checks, so an unset value reads as null, and
 * nothing here saves the values, so they last only as long as the process. feedbackActivity reads
 * the name, contact, city, regid and cont, plus the sales and service email and number, from it.
 */
package com.lornezo;

import android.app.Application;

public class getData extends Application {
	
	/**
	 * Package-private, so code in the same package can read or write them without the accessors.
	 */
	String model,modelYear,registration,name,city,contact,email,event,regid,email_sales,email_service,
	email_breakdown,email_truval,email_mds,email_insurance,contact_sales,contact_service,contact_breakdown,
	contact_truval,contact_mds,contact_insurance,cont;
	
	@Override
	public void onCreate() {
		
		// Only the super call runs here; each field stays null until some screen calls its setter.
		super.onCreate();
	}
	
	
	/**
	 * cont is the number the feedback screen dials when its phone text is tapped, kept apart from
	 * the sales and service numbers shown there.
	 */
	public String getCont() {
		return cont;
	}


	public void setCont(String cont) {
		this.cont = cont;
	}
	
	
	public String getContact_service() {
		return contact_service;
	}

	public void setContact_service(String contact_service) {
		this.contact_service = contact_service;
	}

	public String getEmail_service() {
		return email_service;
	}

	public void setEmail_service(String email_service) {
		this.email_service = email_service;
	}

	public String getContact_sales() {
		return contact_sales;
	}

	public void setContact_sales(String contact_sales) {
		this.contact_sales = contact_sales;
	}

	public String getEmail_sales() {
		return email_sales;
	}

	public void setEmail_sales(String email_sales) {
		this.email_sales = email_sales;
	}

	public String getContact_truval() {
		return contact_truval;
	}

	public void setContact_truval(String contact_truval) {
		this.contact_truval = contact_truval;
	}

	public String getEmail_truval() {
		return email_truval;
	}

	public void setEmail_truval(String email_truval) {
		this.email_truval = email_truval;
	}

	public String getContact_insurance() {
		return contact_insurance;
	}

	public void setContact_insurance(String contact_insurance) {
		this.contact_insurance = contact_insurance;
	}

	public String getEmail_insurance() {
		return email_insurance;
	}

	public void setEmail_insurance(String email_insurance) {
		this.email_insurance = email_insurance;
	}

	public String getContact_breakdown() {
		return contact_breakdown;
	}

	public void setContact_breakdown(String contact_breakdown) {
		this.contact_breakdown = contact_breakdown;
	}

	public String getEmail_breakdown() {
		return email_breakdown;
	}

	public void setEmail_breakdown(String email_breakdown) {
		this.email_breakdown = email_breakdown;
	}

	public String getContact_mds() {
		return contact_mds;
	}

	public void setContact_mds(String contact_mds) {
		this.contact_mds = contact_mds;
	}

	public String getEmail_mds() {
		return email_mds;
	}

	public void setEmail_mds(String email_mds) {
		this.email_mds = email_mds;
	}

	/**
	 * regid is sent with each feedback request as the regid parameter.
	 */
	public String getRegid() {
		return regid;
	}


	public void setRegid(String regid) {
		this.regid = regid;
	}


	public String getEvent() {
		return event;
	}


	public void setEvent(String event) {
		this.event = event;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public String getEmail() {
		return email;
	}


	public void setEmail(String email) {
		this.email = email;
	}


	public String getContact() {
		return contact;
	}


	public void setContact(String contact) {
		this.contact = contact;
	}


	public String getModel() {
		return model;
	}


	public void setModel(String model) {
		this.model = model;
	}


	public String getModelYear() {
		return modelYear;
	}


	public void setModelYear(String modelYear) {
		this.modelYear = modelYear;
	}


	public String getRegistration() {
		return registration;
	}


	public void setRegistration(String registration) {
		this.registration = registration;
	}
}
