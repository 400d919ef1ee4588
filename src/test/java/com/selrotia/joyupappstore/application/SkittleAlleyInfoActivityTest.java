package com.selrotia.joyupappstore.application;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkittleAlleyInfoActivityTest {

	@Test
	public void starts() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkittleAlleyInfoActivity.class);
		intent.putExtra("skittleAlleyIndex", 1);
		SkittleAlleyInfoActivity a = Robolectric.buildActivity(SkittleAlleyInfoActivity.class, intent).setup().get();
		assertNotNull((Gallery) a.findViewById(R.id.game_gallery));
	}
}
