package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 4 x 10 theme presets are 71-character strings that loadPreset decodes into the editor. */
@RunWith(RobolectricTestRunner.class)
public class PresetStateTest {

	@Test
	public void everyThemePresetDecodesAndEncodesBack() {
		PresetState s = new PresetState(null);
		s.restorePresets();
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 10; col++) {
				s.loadPreset(row, col, false);
				assertEquals(PresetState.presetTable[row][col], s.editor.serialize());
			}
		}
		s.loadPreset(0, 0, false);
		assertEquals(1, s.editor.coloringOn);
		assertEquals(0, s.editor.coloringMode);
		assertEquals(0.508f, s.editor.mixRatio, 0.001f);

		// an index past the table selects its last row and column
		s.loadPreset(4, 10, false);
		assertEquals(3, s.presetRow);
		assertEquals(9, s.presetCol[3]);
	}
}
