package com.lornezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

public class RequestFormsTest extends AppFixture {

	static final String SERVICE = "+915946220002", SALES = "+915946220003", TRUE_VALUE = "+915946220004",
			INSURANCE = "+915946220005", BREAKDOWN = "+915946220006", DRIVING_SCHOOL = "+915946220007";

	/** A form: its screen, URL path, submit button, name field, a free-text field, SMS header, number. */
	static final class Form {
		final Class<? extends Activity> screen;
		final String path, header, number;
		final int save, name, text;

		Form(Class<? extends Activity> screen, String path, int save, int name, int text, String header, String number) {
			this.screen = screen;
			this.path = path;
			this.save = save;
			this.name = name;
			this.text = text;
			this.header = header;
			this.number = number;
		}
	}

	static final Form SERVICE_FORM = new Form(ServiceActivity.class, "serviceAct", R.id.ser_save, R.id.ser_name, R.id.ser_city, "NM01", SERVICE);
	static final Form INSURANCE_FORM = new Form(InsuranceActivity.class, "InsuranceAct", R.id.ser_save, R.id.ser_name, R.id.ser_city, "NM05", INSURANCE);
	static final Form WARRANTY_FORM = new Form(WarrantyActivity.class, "WarrantyAct", R.id.ser_save, R.id.ser_name, R.id.ser_city, "NM06", SERVICE);
	static final Form NEW_CAR = new Form(Inquiry_new_Activity.class, "inquiry_new", R.id.inq_save, R.id.inq_name, R.id.inq_remark, "NM02", SALES);
	static final Form PRE_OWNED = new Form(Inquiry_preown_Activity.class, "inquiry_preown", R.id.pre_save, R.id.pre_name, R.id.pre_remark, "NM03", TRUE_VALUE);
	static final Form BREAKDOWN_FORM = new Form(EmergencyActivity.class, "emergency", R.id.em_save, R.id.em_name, R.id.em_remark, "NM04", BREAKDOWN);
	static final Form DRIVING = new Form(LearnActivity.class, "learn_drive", R.id.ld_save, R.id.ld_name, R.id.ld_comment, "PW07", DRIVING_SCHOOL);
	static final Form FEEDBACK = new Form(feedbackActivity.class, "feedback", R.id.feed_save, R.id.feed_name, R.id.feed_comment, "NM09", SALES);
	static final Form[] ALL = { SERVICE_FORM, INSURANCE_FORM, WARRANTY_FORM, NEW_CAR, PRE_OWNED, BREAKDOWN_FORM, DRIVING, FEEDBACK };

	private static Activity open(Form form) {
		signIn();
		Activity screen = Robolectric.buildActivity(form.screen).setup().get();
		if (form == FEEDBACK) {
			setText(screen, R.id.feed_comment, "Quick and friendly service.");
		}
		return screen;
	}

	private static void setText(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	private static Map<String, String> submit(Activity screen, Form form) {
		screen.findViewById(form.save).performClick();
		idle();
		return lastRequest(form.path);
	}

	private static TextSmsParams sms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	/** Submits the form as prefilled and checks the server's toast, the SMS and the way home. */
	private static Map<String, String> submitAndCheck(Form form) {
		Activity screen = open(form);
		assertEquals("Asha Rawat", ((EditText) screen.findViewById(form.name)).getText().toString());
		Map<String, String> sent = submit(screen, form);
		assertEquals("Asha Rawat", sent.get("name"));
		assertEquals("REG7", sent.get("regid"));
		assertEquals("Thank you, Asha Rawat. Your request is received.", ShadowToast.getTextOfLatestToast());
		assertEquals(form.number, sms().getDestinationAddress());
		assertNull("the default service centre", sms().getScAddress());
		assertTrue(sms().getText(), sms().getText().startsWith(form.header + "\n"));
		assertEquals(".HomeActivity", nextScreen(screen));
		return sent;
	}

	@Test
	public void serviceBooking() {
		Map<String, String> sent = submitAndCheck(SERVICE_FORM);
		assertEquals("the spinner picks the stored model", "Swift", sent.get("model"));
		assertEquals("UK04 AB 1234", sent.get("regno"));
		assertEquals("service@hillcrest-autos.example", sent.get("send_email"));
	}

	@Test
	public void insuranceRequest() {
		assertEquals("insurance@hillcrest-autos.example", submitAndCheck(INSURANCE_FORM).get("send_email"));
	}

	@Test
	public void warrantyRequest() {
		assertEquals("UK04 AB 1234", submitAndCheck(WARRANTY_FORM).get("regno"));
	}

	@Test
	public void newCarInquiry() {
		assertEquals("sales@hillcrest-autos.example", submitAndCheck(NEW_CAR).get("send_email"));
	}

	@Test
	public void preOwnedInquiry() {
		assertEquals("truevalue@hillcrest-autos.example", submitAndCheck(PRE_OWNED).get("send_email"));
	}

	@Test
	public void breakdownRequest() {
		assertEquals("Swift", submitAndCheck(BREAKDOWN_FORM).get("model"));
	}

	@Test
	public void drivingSchoolRequest() {
		submitAndCheck(DRIVING);
		assertTrue(sms().getText().endsWith("\nMessage: N/F"));
	}

	@Test
	public void feedbackGoesToTheChosenDepartment() {
		assertEquals("Sales", submitAndCheck(FEEDBACK).get("department"));

		Activity screen = open(FEEDBACK);
		screen.findViewById(R.id.feed_services).performClick();
		Map<String, String> sent = submit(screen, FEEDBACK);
		assertEquals("Service", sent.get("department"));
		assertEquals("service@hillcrest-autos.example", sent.get("send_email"));
		assertEquals(SERVICE, sms().getDestinationAddress());
	}

	@Test
	public void missingRequiredFieldSendsNothing() {
		for (Form form : ALL) {
			Activity screen = open(form);
			setText(screen, form.name, "");
			shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
			assertNull(form.path, submit(screen, form));
			assertEquals("Please enter all required fields.", ShadowToast.getTextOfLatestToast());
			assertNull(form.path, sms());
		}
	}

	@Test
	public void longTextIsCutToOneSms() {
		for (Form form : ALL) {
			Activity screen = open(form);
			// The booking forms keep their fields whole and cut the date part; the others cut the text.
			String text = "Bhimtal Road, Nainital District, Uttarakhand 263136, India";
			setText(screen, form.text, form.text == R.id.ser_city ? text : text.repeat(3));
			submit(screen, form);
			String sms = sms().getText();
			assertTrue(form.path + ": " + sms, sms.length() <= 160 && sms.endsWith("|||") && sms.startsWith(form.header));
		}
	}

	@Test
	public void numberLinkDialsTheMainContact() {
		for (Form form : ALL) {
			Activity screen = open(form);
			screen.findViewById(R.id.buttonCall).performClick();
			Intent call = shadowOf(screen).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:+915946220001", call.getDataString());
		}
	}

	@Test
	public void pickedDateIsSent() {
		for (Form form : new Form[] { SERVICE_FORM, INSURANCE_FORM, WARRANTY_FORM }) {
			Activity screen = open(form);
			screen.findViewById(R.id.btnchange).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(2027, 0, 5);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("Preffered Date :5/1/2027 ", ((TextView) screen.findViewById(R.id.pdate)).getText().toString());
			assertEquals(form.path, "5/1/2027 ", submit(screen, form).get("pdate"));
		}
	}
}
