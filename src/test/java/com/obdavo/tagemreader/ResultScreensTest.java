/*
 * Opens each result screen with a Result in its "Result" extra, then checks the labels and the
 * Intent each button starts. A Result is made one of two ways. code builds one as AllCodes does
 * from a server reply, with a kind and an attributes map parsed from JSON. scan holds only text,
 * which the screen must parse itself. Screens that lead to a details page are followed by building
 * that page from the Intent they started.
 */
package com.obdavo.tagemreader;

import static com.obdavo.tagemreader.AppTestSupport.string;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.zxing.Result;
import com.obdavo.Utilities;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The result screens, from a code of the account (server attributes) and from a scanned text.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

	/**
	 * Contact attributes (kind 1): telephone and email are maps keyed by label, address holds one
	 * map per address, and the social fields hold empty strings.
	 */
	static final String CONTACT = "{'code_type':1,'company':'Obdavo','job_title':'Designer','url':'www.anna.example','facebook':'anna.berg',"
			+ "'twitter':'','linkedin':'','social_image':'','telephone':{'Mobile':'+301','WorkTelephone':'+302','HomeTelephone':'+303',"
			+ "'Pager':'+305','Fax':'+304'},'email':{'WorkEmail':'w@x.example','HomeEmail':'h@x.example'},"
			+ "'address':{'HomeAddress':{'address':'Main St 1','city':'Athens','zip':'10558'}}}";
	/**
	 * Event attributes (kind 2): details, venue and organizer are separate maps, and the map
	 * position sits under details.google_location with the key spelled longtitude, the same
	 * spelling Geo's attributes use below.
	 */
	static final String EVENT = "{'code_type':2,'details':{'location':'City Park','description':'Concert','price':'10','time_from':'20:00',"
			+ "'time_to':'23:00','date_from':'2012-07-01','date_to':'2012-07-01','google_location':{'longtitude':'23.7','latitude':'37.9'}},"
			+ "'venue':{'name':'Park','telephone':'+306','email':'v@x.example','website':'park.example','address':'Rd 2','city':'Athens',"
			+ "'zip':'1','country':'GR'},'organizer':{'name':'Club','telephone':'+307','website':'http://club.example','email':'o@x.example',"
			+ "'address':'St 3','city':'Athens','zip':'2','country':'GR'}}";
	/**
	 * Point-of-interest attributes (kind 10), flat except for google_location.
	 */
	static final String POI = "{'code_type':10,'address':'Market Sq 4','google_location':{'longtitude':'23.73','latitude':'37.98'},"
			+ "'email':'c@x.example','telephone':'+308','url':'cafe.example','description':'Coffee'}";

	/**
	 * Clears the singletons so that each screen starts from fresh app state; these tests set up
	 * neither the server nor a sign-in.
	 */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.restartApp();
	}

	/** A code as AllCodes makes it from the server's reply. */
	@SuppressWarnings("unchecked")
	static Result code(String title, int kind, String attributes) {
		// The title is also set as the text. The JSON is written with single quotes to fit in Java
		// literals and is turned into double quotes before parsing. The parsed value is cast to a
		// HashMap, so the attributes must be a JSON object.
		Result result = new Result();
		result.setTitle(title);
		result.setText(title);
		result.setKind(kind);
		result.setAttributes((HashMap<String, Object>) Utilities.getJavaObjectFromJSONString(attributes.replace('\'', '"')));
		return result;
	}

	/** A scanned text, as the scan and the history make it. */
	static Result scan(String text) {
		// Only the text is set, with no kind, title or attributes, so each screen has to read
		// everything from the text.
		Result result = new Result();
		result.setText(text);
		return result;
	}

	static <T extends Activity> T open(Class<T> screen, Result result) {
		// setup runs the full create-start-resume sequence, so the labels are filled from the
		// Result before the test reads them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Result", result);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String label(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/**
	 * getNextStartedActivity takes the oldest started Intent from the shadow's queue, or null if
	 * the tap started none. Each call consumes one, so every click's Intent must be read before
	 * the next click; a null pairs with the toast explaining why nothing started.
	 */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void serverCodesOfTheSimpleKinds() {
		Url url = open(Url.class, code("Site", 4, "{'url':'tagem.example'}"));
		assertEquals("http://tagem.example", label(url, R.id.url_label));
		Intent browse = click(url, R.id.url_button);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://tagem.example", browse.getDataString());
		// An empty url starts nothing and shows a toast instead.
		Url noUrl = open(Url.class, code("Site", 4, "{'url':''}"));
		assertNull(click(noUrl, R.id.url_button));
		assertEquals("No Url available.", ShadowToast.getTextOfLatestToast());

		// Text shows the Result's title and the info attribute.
		Text text = open(Text.class, code("Greeting", 5, "{'info':'Hello'}"));
		assertEquals("Greeting", label(text, R.id.name_label));
		assertEquals("Hello", label(text, R.id.info_label));

		Phone phone = open(Phone.class, code("Call", 6, "{'data':'+309'}"));
		Intent call = click(phone, R.id.call_button);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+309", call.getDataString());

		// The SMS goes out as ACTION_SENDTO with an sms: Uri, and the message travels in the
		// sms_body extra.
		Sms sms = open(Sms.class, code("Text us", 7, "{'data':'+310','message':'Hello'}"));
		Intent send = click(sms, R.id.sms_button);
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		assertEquals("sms:+310", send.getDataString());
		assertEquals("Hello", send.getStringExtra("sms_body"));

		// Email sends ACTION_SEND directly with the address as a one-element array, while the
		// Contacts screen below wraps its mail in a chooser.
		Email email = open(Email.class, code("Mail", 8, "{'data':'i@x.example','subject':'Hi','message':'Yo'}"));
		Intent mail = click(email, R.id.email_button);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "i@x.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Yo", mail.getStringExtra(Intent.EXTRA_TEXT));

		// The map Uri joins latitude and longtitude with a comma and adds the title in
		// parentheses. With either coordinate missing, nothing starts and a toast explains.
		Geo geo = open(Geo.class, code("Acropolis", 9, "{'latitude':'37.97','longtitude':'23.72'}"));
		assertEquals("http://maps.google.com/?q=37.97,23.72+(Acropolis)", click(geo, R.id.viewmap_button).getDataString());
		Geo noLongitude = open(Geo.class, code("Here", 9, "{'latitude':'37.97'}"));
		assertNull(click(noLongitude, R.id.viewmap_button));
		assertEquals("No coordinates available.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedTextsAreParsedByEachScreen() {
		// The SMS: prefix comes out as sms:, and the text after ?body= is URL-decoded, so %20
		// becomes a space.
		Sms sms = open(Sms.class, scan("SMS:123?body=Hi%20you"));
		assertEquals("sms:123", label(sms, R.id.sms_label));
		assertEquals("Hi you", label(sms, R.id.info_label));
		assertEquals("sms:123", click(sms, R.id.sms_button).getDataString());
		// A body that is not valid percent-encoding, such as a bare % followed by a space, is
		// shown exactly as scanned.
		assertEquals("50% off", label(open(Sms.class, scan("SMS:123?body=50% off")), R.id.info_label));
		// smsto: with no body starts nothing and shows sms_error.
		Sms noBody = open(Sms.class, scan("smsto:123"));
		assertNull(click(noBody, R.id.sms_button));
		assertEquals(string(R.string.sms_error), ShadowToast.getTextOfLatestToast());

		// The mailto query is read by parameter name and decoded, so subject and body may come in
		// either order, and either may be absent.
		Email email = open(Email.class, scan("mailto:a@b.example?subject=Hi%20there&body=Hello"));
		assertEquals("a@b.example", label(email, R.id.emailto_label));
		Intent mail = click(email, R.id.email_button);
		assertEquals("Hi there", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
		Email bodyFirst = open(Email.class, scan("mailto:a@b.example?body=Hello&subject=Hi"));
		assertEquals("a@b.example", label(bodyFirst, R.id.emailto_label));
		assertEquals("Hi", label(bodyFirst, R.id.subject_label));
		assertEquals("Hello", label(bodyFirst, R.id.email_label));
		Email subjectOnly = open(Email.class, scan("mailto:a@b.example?subject=Hi"));
		assertEquals("a@b.example", label(subjectOnly, R.id.emailto_label));
		assertEquals("Hi", label(subjectOnly, R.id.subject_label));
		// SMTP: text still yields the address, but with no subject or body the send button starts
		// nothing and shows email_error.
		Email smtp = open(Email.class, scan("SMTP:a@b.example"));
		assertEquals("a@b.example", label(smtp, R.id.emailto_label));
		assertNull(click(smtp, R.id.email_button));
		assertEquals(string(R.string.email_error), ShadowToast.getTextOfLatestToast());

		Url url = open(Url.class, scan("https://example.org"));
		assertEquals("https://example.org", click(url, R.id.url_button).getDataString());
		assertEquals("http://www.example.org", click(open(Url.class, scan("www.example.org")), R.id.url_button).getDataString());
		// TEL: is rewritten in lower case as tel:.
		Phone phone = open(Phone.class, scan("TEL:+30123"));
		assertEquals("tel:+30123", click(phone, R.id.call_button).getDataString());
		Text text = open(Text.class, scan("just words"));
		assertEquals("just words", label(text, R.id.info_label));
		// Geo takes no coordinates from a scanned geo: text, so its button starts nothing and the
		// same toast as for missing attributes shows.
		Geo geo = open(Geo.class, scan("geo:37.9,23.7"));
		assertNull(click(geo, R.id.viewmap_button));
		assertEquals("No coordinates available.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void viewCodeRowOfEveryScreenOpensViewCode() {
		// One Result carries every simple screen's attributes, so all six fill in without a
		// missing field; the screen shown is the class passed to open, not the kind.
		Result plain = code("Code", 5, "{'info':'x','url':'x.example','data':'+1','message':'m','subject':'s','latitude':'1','longtitude':'2'}");
		Activity[] screens = { open(Url.class, plain), open(Text.class, plain), open(Phone.class, plain), open(Sms.class, plain),
				open(Email.class, plain), open(Geo.class, plain) };
		// On the simple screens the View code row is row1, while on Contacts, Events and Poi it is
		// row2, because row1 opens their details page.
		for (Activity screen : screens)
			assertEquals(ViewCode.class.getName(), click(screen, R.id.row1).getComponent().getClassName());
		assertEquals(ViewCode.class.getName(), click(open(Contacts.class, code("A", 1, CONTACT)), R.id.row2).getComponent().getClassName());
		assertEquals(ViewCode.class.getName(), click(open(Events.class, code("E", 2, EVENT)), R.id.row2).getComponent().getClassName());
		assertEquals(ViewCode.class.getName(), click(open(Poi.class, code("P", 10, POI)), R.id.row2).getComponent().getClassName());
		// a scanned contact, with no server attributes, shows its text
		Contacts scanned = open(Contacts.class, scan("MECARD:N:Berg,Anna;;"));
		assertEquals("MECARD:N:Berg,Anna;;", label(scanned, R.id.name_label));
	}

	@Test
	public void contactsActionsAndDetails() {
		// Company and job title are joined with a comma and a space, and the twitter button is
		// disabled because its attribute is empty.
		Contacts contacts = open(Contacts.class, code("Anna Berg", 1, CONTACT));
		assertEquals("Obdavo, Designer", label(contacts, R.id.company_label));
		assertFalse(contacts.findViewById(R.id.twitter_button).isEnabled());
		// Call and SMS both use the Mobile number.
		assertEquals("tel:+301", click(contacts, R.id.call_button).getDataString());
		assertEquals("sms:+301", click(contacts, R.id.sendsms_button).getDataString());
		// The email button starts a chooser whose wrapped EXTRA_INTENT carries only the work
		// address.
		Intent chooser = click(contacts, R.id.sendemail_button);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "w@x.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("http://www.anna.example", click(contacts, R.id.website_button).getDataString());
		// row3 starts the contacts insert screen with the title as the name and the home number as
		// the secondary phone.
		Intent insert = click(contacts, R.id.row3);
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Anna Berg", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("+303", insert.getStringExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE));

		// Building Details from the Intent that row1 started checks that the Intent carries what
		// Details shows: the fax, the home email, and the home address with street, city and zip
		// on separate lines.
		Intent toDetails = click(contacts, R.id.row1);
		Details details = Robolectric.buildActivity(Details.class, toDetails).setup().get();
		assertEquals("+304", label(details, R.id.fax_label));
		assertEquals("h@x.example", label(details, R.id.homeemail_label));
		assertEquals("Main St 1\nAthens\n10558", label(details, R.id.address1_label));
	}

	@Test
	public void eventsActionsAndDetailsPages() {
		// The event label shows details.location.
		Events events = open(Events.class, code("Concert", 2, EVENT));
		assertEquals("City Park", label(events, R.id.event_label));
		// row3 starts ACTION_EDIT with the calendar extras title and eventLocation.
		Intent calendar = click(events, R.id.row3);
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("Concert", calendar.getStringExtra("title"));
		assertEquals("City Park", calendar.getStringExtra("eventLocation"));
		assertEquals("tel:+306", click(events, R.id.call_button).getDataString());
		assertEquals("sms:+306", click(events, R.id.sendsms_button).getDataString());
		assertEquals(Intent.ACTION_CHOOSER, click(events, R.id.sendemail_button).getAction());
		assertEquals("http://park.example", click(events, R.id.website_button).getDataString());
		// The map button uses details.google_location together with the Result's title.
		assertEquals("http://maps.google.com/?q=37.9,23.7+(Concert)", click(events, R.id.viewmap_button).getDataString());

		DetailsEvents details = Robolectric.buildActivity(DetailsEvents.class, click(events, R.id.row1)).setup().get();
		ViewFlipper flipper = (ViewFlipper) details.findViewById(R.id.flipper);
		assertEquals("Concert", label(details, R.id.gen_description));
		assertEquals("Rd 2\nAthens\n1\nGR", label(details, R.id.ven_address));
		assertEquals("Club", label(details, R.id.org_name));
		// Each pair is a button and the flipper page it must show: general 0, venue 1, organizer
		// 2. The order goes forward, back and repeats, so each button must select its own page
		// rather than step from the current one.
		int[][] steps = { { R.id.venue_button, 1 }, { R.id.organizer_button, 2 }, { R.id.venue_button, 1 },
				{ R.id.general_button, 0 }, { R.id.organizer_button, 2 }, { R.id.general_button, 0 } };
		for (int[] step : steps) {
			details.findViewById(step[0]).performClick();
			assertEquals(step[1], flipper.getDisplayedChild());
		}
		// After the last step, general shows its pressed image and organizer its plain one, so a
		// tap also resets the other buttons' backgrounds.
		assertEquals(R.drawable.general_pressed, shadowOf(details.findViewById(R.id.general_button).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.organizer, shadowOf(details.findViewById(R.id.organizer_button).getBackground()).getCreatedFromResId());
	}

	@Test
	public void poiActionsAndDetails() {
		// The poi label shows the address, and call uses the telephone field.
		Poi poi = open(Poi.class, code("Cafe", 10, POI));
		assertEquals("Market Sq 4", label(poi, R.id.poi_label));
		assertEquals("tel:+308", click(poi, R.id.call_button).getDataString());
		assertEquals(Intent.ACTION_CHOOSER, click(poi, R.id.sendemail_button).getAction());
		assertEquals("http://cafe.example", click(poi, R.id.url_button).getDataString());
		assertEquals("http://maps.google.com/?q=37.98,23.73+(Cafe)", click(poi, R.id.showonmap_button).getDataString());
		// An empty telephone value disables the call button, and removing the url key altogether
		// disables the url button.
		Poi noPhone = open(Poi.class, code("Cafe", 10, POI.replace("'+308'", "''")));
		assertFalse(noPhone.findViewById(R.id.call_button).isEnabled());
		Poi noUrl = open(Poi.class, code("Cafe", 10, POI.replace(",'url':'cafe.example'", "")));
		assertFalse(noUrl.findViewById(R.id.url_button).isEnabled());

		// DetailsPoi shows the description and the telephone, and its company and address labels
		// carry the same text.
		DetailsPoi details = Robolectric.buildActivity(DetailsPoi.class, click(poi, R.id.row1)).setup().get();
		assertEquals("Coffee", label(details, R.id.description_label));
		assertEquals("+308", label(details, R.id.phone_label));
		assertTrue(label(details, R.id.company_label).equals(label(details, R.id.address_label)));
	}
}
