/*
 * Checks start-up and the shared classes that later work relies on. The first test reads
 * Framework's private module map by reflection to check load order. It then drives the welcome
 * screen with the main looper's clock to time its hand-off to login. Other tests cover low memory,
 * the at-rest encoding of downloaded files, download records surviving a reload from their file,
 * the welcome image read from the image cache, and the lookup and caching of main-screen options.
 */
package com.dradador.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dradador.common.ExceptionModule;
import com.dradador.common.FileModule;
import com.dradador.common.ImageModule;
import com.dradador.common.NetModule;
import com.dradador.common.PrefModule;
import com.dradador.common.ThreadModule;
import com.dradador.common.util.FileEnDecryptManager;
import com.dradador.eschool.R;
import com.dradador.eschool.message.MyMessageFragment;
import com.dradador.eschool.more.MoreFragment;
import com.dradador.eschool.more.SettingActivity;
import com.dradador.TestSupport;
import com.dradador.module.account.AccountModule;
import com.dradador.module.account.LoginActivity;
import com.dradador.module.account.WelcomeActivity;
import com.dradador.module.browser.BrowserModule;
import com.dradador.module.download.DownloadItem;
import com.dradador.module.download.DownloadModule;
import com.dradador.module.download.JsonDownloadItemProvider;
import com.dradador.module.guide.GuideModule;
import com.dradador.module.main.MainCourseFragment;
import com.dradador.module.main.OptionManager;
import com.dradador.module.main.domain.ActivityOption;
import com.dradador.module.main.domain.DialogOption;
import com.dradador.module.main.domain.FragmentOption;
import com.dradador.module.update.UpdateModule;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Issue 3: the program's start, and the rules of the classes it added that later jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appLoadsItsModulesAndTheWelcomeScreenOpensTheLoginScreenAfterOneSecond() throws Exception {
		// The key order of the module map is taken as load order: the first eleven keys must be
		// exactly these classes in this sequence, and any later keys are ignored.
		Field field = Framework.class.getDeclaredField("modules");
		field.setAccessible(true);
		List<String> loaded = new ArrayList<String>(((Map<String, ?>) field.get(null)).keySet());
		List<String> expected = new ArrayList<String>();
		for (Class<?> c : new Class<?>[] { FileModule.class, ExceptionModule.class, ThreadModule.class, NetModule.class,
				PrefModule.class, ImageModule.class, DownloadModule.class, BrowserModule.class, GuideModule.class,
				AccountModule.class, UpdateModule.class }) {
			expected.add(c.getName());
		}
		assertEquals(expected, loaded.subList(0, expected.size()));

		WelcomeActivity welcome = TestSupport.launch(WelcomeActivity.class, null);
		assertEquals("示例学院", ((TextView) welcome.findViewById(R.id.text_name)).getText().toString()); // assets/config.xml
		// After 900 ms nothing has started; 100 ms more makes 1000 ms and login starts, so the
		// hand-off falls within that last 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// A second welcome screen is left at once and destroyed; a full second of idling must then
		// start nothing, so the pending hand-off does not survive.
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		left.get().onBackPressed(); // Back before the second is up: the program is left
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void lowMemoryLeavesTheModulesInPlace() {
		// The app instance and its modules must still be there after low memory.
		App app = App.getInstance();
		app.onLowMemory();
		assertSame(app, App.getInstance());
		assertNotNull(App.getDownloadModule());
	}

	@Test
	public void downloadedFilesAreEncodedAtRestAndRestoredWhileInUse() throws Exception {
		// 3000 bytes cycling through a to z give a file whose plain start is known.
		byte[] plain = new byte[3000];
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) ('a' + i % 26);
		}
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lesson.pdf");
		Files.write(file.toPath(), plain);
		FileEnDecryptManager manager = FileEnDecryptManager.getInstance();
		String path = file.getPath();

		manager.Initdecrypt(path); // a plain file stays as it is
		assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
		manager.InitEncrypt(path);
		byte[] encoded = Files.readAllBytes(file.toPath());
		// ISO-8859-1 maps each byte to one char, so comparing the strings compares the first 100
		// bytes.
		assertFalse(new String(encoded, "ISO-8859-1").startsWith(new String(plain, 0, 100, "ISO-8859-1")));
		manager.InitEncrypt(path); // encoding twice changes nothing
		assertArrayEquals(encoded, Files.readAllBytes(file.toPath()));

		manager.Initdecrypt(path);
		assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
		manager.clear(); // the player or reader closes
		// Closing encodes the decoded file again, giving back the earlier encoded bytes.
		assertArrayEquals(encoded, Files.readAllBytes(file.toPath()));
		manager.Initdecrypt(path);
		assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void downloadRecordsComeBackAfterTheModuleReloadsFromItsFile() {
		// The fields given here, and those set below, must all come back from the file.
		DownloadItem item = new DownloadItem("L0103", "http://service1.learning.example/files/handout.pdf", "课程讲义（PDF）",
				4, "http://service1.learning.example/files/course.png", "", "mc-s-c01", "c01", "移动学习入门", 3, 1000L, false);
		item.setStatus(DownloadModule.DOWNLOAD_SUCCESS);
		item.setFilePath("/data/download/handout.pdf");
		item.setTotalSize(2048);
		// A second record with show turned off is kept, but it is left out of the downloaded list.
		DownloadItem hidden = new DownloadItem();
		hidden.setId("L0101");
		hidden.setStatus(DownloadModule.DOWNLOAD_SUCCESS);
		hidden.setShow(false);
		JsonDownloadItemProvider provider = new JsonDownloadItemProvider();
		provider.add(item);
		provider.add(hidden);
		// Saving writes both records to the provider's file, which the reloaded module then reads.
		provider.save();

		// Loading the module again replaces the one App returns, so the items below come from the
		// file, not from memory.
		Framework.loadModule(DownloadModule.class.getName());
		DownloadModule reloaded = App.getDownloadModule();
		DownloadItem back = reloaded.getItem("L0103");
		assertNotSame(item, back);
		assertEquals("c01", back.getCourseId());
		assertEquals(3, back.getIndex());
		assertEquals("/data/download/handout.pdf", back.getFilePath());
		assertEquals(2048, back.getTotalSize());
		assertEquals(DownloadModule.DOWNLOAD_SUCCESS, back.getStatus());
		// getAll counts both records, the hidden one included.
		assertEquals(2, reloaded.getAll().size());
		assertEquals(Arrays.asList("L0103"), ids(reloaded.getAllDownloaded())); // an item made only to play is not listed
	}

	/**
	 * Collects the ids in list order.
	 */
	private static List<String> ids(List<DownloadItem> items) {
		List<String> ids = new ArrayList<String>();
		for (DownloadItem item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Test
	public void welcomeImageReadFromTheCacheLeavesNoFileOpen() throws Exception {
		String url = "http://service1.learning.example/files/welcome.png";
		App.getPrefModule().setWelcomeImgUrlNotEmpty(url);
		// The cached file is named the way HashCodeFileNameGenerator names this URL, so the guide
		// module finds the bundled welcome image in its cache.
		File cached = new File(App.getImageModule().getImageCacheDirPath(), new HashCodeFileNameGenerator().generate(url));
		Files.copy(new File("src/main/assets/welcome.png").toPath(), cached.toPath());
		App.getGuideModule().getWelcomeBitmap();
		// No stream on the cached file may stay open after the bitmap is read.
		assertFalse(TestSupport.heldOpen(cached));
	}

	@Test
	public void mainScreenOptionsAreLookedUpByTheirStringIds() {
		// Options are found by the string resource of their menu entry; fragment and activity
		// options carry the class they open.
		assertSame(MainCourseFragment.class, ((FragmentOption) OptionManager.getOption(R.string.nav_home)).cls);
		assertSame(MyMessageFragment.class, ((FragmentOption) OptionManager.getOption(R.string.nav_message)).cls);
		assertSame(MoreFragment.class, ((FragmentOption) OptionManager.getOption(R.string.nav_more)).cls);
		assertSame(SettingActivity.class, ((ActivityOption) OptionManager.getOption(R.string.nav_setting)).cls);
		assertTrue(OptionManager.getOption(R.string.nav_logout) instanceof DialogOption);
		assertEquals(R.string.nav_exit, OptionManager.getOption(R.string.nav_exit).id);
		// An id with no option gives null.
		assertNull(OptionManager.getOption(R.string.nav_checkupdate));

		// A fragment is created once and reused until logout drops it.
		Object home = OptionManager.loadFragment(MainCourseFragment.class);
		assertSame(home, OptionManager.loadFragment(MainCourseFragment.class));
		OptionManager.logout();
		assertNotSame(home, OptionManager.loadFragment(MainCourseFragment.class));
	}
}
