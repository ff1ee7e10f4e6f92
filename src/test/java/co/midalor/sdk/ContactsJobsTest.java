/*
 * Tests the contacts API against players that SdkJobs.otherPlayer creates, whose arrays are used
 * as 0 Rave id, 1 session id and 2 username. The first test adds contacts by username and by
 * phone-book e-mail, syncs them, reads their source, deletes one and checks that deleting a
 * non-contact fails. The second test installs a phone book, grants READ_CONTACTS, marks the book
 * as shared and uploads it. It then signs in as a named player and checks that the book is
 * uploaded again with its new entries.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContacts;
import co.midalor.sdk.util.PhoneBookContactsHelper;

/** Contacts: add by username and by phone-book e-mail, sync, read, delete. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	@Before
	public void setUp() throws Exception {
		assertNull(SdkJobs.initialize(true));
	}

	@After
	public void tearDown() {
		SdkJobs.shutDown();
	}

	/**
	 * Keeps the order of the list, which the equality checks on Rave ids rely on.
	 */
	private static List<String> ids(List<RaveContact> contacts) {
		List<String> ids = new ArrayList<String>();
		for (RaveContact c : contacts) {
			ids.add(c.getRaveId());
		}
		return ids;
	}

	private static void run(String what, RaveException expected, SdkJobs.Done done) {
		RaveException e = done.await();
		assertEquals(what, expected == null, e == null);
	}

	@Test
	public void contactsAddedSyncedReadAndDeleted() throws Exception {
		String[] ann = SdkJobs.otherPlayer("Ann");
		String[] ben = SdkJobs.otherPlayer("Ben");
		String[] cid = SdkJobs.otherPlayer("Cid");
		SdkJobs.Done added = new SdkJobs.Done();
		// "nobody_at_all" matches no player, yet the call still succeeds, and only the two real
		// players become contacts.
		RaveContacts.addContactsByUsername(Arrays.asList(ann[2], ben[2], "nobody_at_all"), added);
		assertNull(added.await());
		SdkJobs.Done byMail = new SdkJobs.Done();
		RaveContacts.addPhoneBookContactsByEmail(Arrays.asList(cid[2] + "@example.org"), byMail);
		assertNull(byMail.await());

		SdkJobs.Done synced = new SdkJobs.Done();
		RaveContacts.updateAll(synced);
		assertNull(synced.await());
		List<String> all = ids(RaveContacts.getAll());
		// Three contacts: Ann and Ben by username and Cid by phone-book e-mail.
		assertEquals(3, all.size());
		assertTrue(all.containsAll(Arrays.asList(ann[0], ben[0], cid[0])));
		RaveContact a = new RaveContacts().getContactByRaveId(ann[0]);
		assertEquals("Ann", a.getDisplayName());
		assertEquals(Arrays.asList("gg"), a.getSource());

		SdkJobs.Done inApp = new SdkJobs.Done();
		RaveContacts.updateAllUsingThisApplication(inApp);
		assertNull(inApp.await());
		List<RaveContact> inThisApp = RaveContacts.getAllUsingThisApplication();
		assertEquals(3, inThisApp.size());
		for (RaveContact c : inThisApp) {
			// The source shows how a contact was found: "contacts" for Cid's phone-book e-mail and
			// "gg" for the two added by username.
			assertEquals(c.getRaveId().equals(cid[0]) ? "contacts" : "gg", c.getSource().get(0));
		}

		SdkJobs.Done deleted = new SdkJobs.Done();
		RaveContacts.deleteContact(ben[0], deleted);
		assertNull(deleted.await());
		SdkJobs.Done again = new SdkJobs.Done();
		RaveContacts.updateAll(again);
		assertNull(again.await());
		// After deleting Ben and syncing again, only Ann and Cid are left, in that order.
		assertEquals(Arrays.asList(ann[0], cid[0]), ids(RaveContacts.getAll()));

		SdkJobs.Done notAContact = new SdkJobs.Done();
		RaveContacts.deleteContact("0123456789abcdef0123456789abcdef", notAContact);
		// A 32-character id that is not a contact makes the delete fail.
		assertNotNull(notAContact.await());
	}

	@Test
	public void phoneBookUploadedAndSentAgainAtSignIn() throws Exception {
		String[] dan = SdkJobs.otherPlayer("Dan");
		String[] eve = SdkJobs.otherPlayer("Eve");
		// The stranger address belongs to no player, so only Dan can turn into a contact.
		PhoneBook.install(dan[2] + "@example.org", "stranger@example.org");
		String me = MidaLor.getCurrentUser().getRaveId();
		// the player shares the phone book (account scene, which asks for it), which uploads it at once
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		PhoneBookContactsHelper.setPhoneBookConnected(me, true);
		PhoneBookContactsHelper.sendPhoneBookContacts();
		SdkJobs.settle();
		SdkJobs.Done synced = new SdkJobs.Done();
		RaveContacts.updateAll(synced);
		assertNull(synced.await());
		assertEquals(Arrays.asList(dan[0]), ids(RaveContacts.getAll()));
		assertEquals("contacts", RaveContacts.getAll().get(0).getSource().get(0));

		// on the next sign-in the shared phone book goes up again, with what it holds now
		PhoneBook.install(dan[2] + "@example.org", eve[2] + "@example.org");
		SdkJobs.becomeNamed("Fay");
		SdkJobs.Done again = new SdkJobs.Done();
		RaveContacts.updateAll(again);
		assertNull(again.await());
		// Both Dan and Eve now show up, which can only come from the upload made at sign-in.
		assertEquals(Arrays.asList(dan[0], eve[0]), ids(RaveContacts.getAll()));
	}
}
