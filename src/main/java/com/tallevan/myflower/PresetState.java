/*
 * Keeps the wallpaper settings, a grid of encoded preset strings and one decoded preset, editor,
 * that the UI edits. presetTable holds four rows of ten built-in strings, and presets is a
 * same-shaped working copy whose entries stay null until restorePresets or copyFrom fills them.
 * loadPreset first stores editor into the selected slot, then moves the selection and decodes the
 * new slot back into editor. sameAs serializes both sides the same way before comparing. The
 * shared codec does all encoding for PresetData and ColorPalette through their owner reference.
 */
package com.tallevan.myflower;

import com.dalmeren.math.Color;
import com.telrezo.tools.MathUtils;
import com.telrezo.tools.IntStringCodec;

public final class PresetState {
	/**
	 * Built-in presets, four rows of ten strings in the layout loadPreset decodes. restorePresets
	 * copies them into presets, whose shape is taken from this table.
	 */
	static final String[][] presetTable =
		new String[][] {
		{
		"baIpAvuaQGOt'+Zix'ChI::bam2x'(e!v':sug'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"bac8viuaam2x'agB::x=H::bam2x'ILRk'$iH::cam2x'v*H::kMH::d8Qjm'*qrb'UvF::", 
		"ba)h%muaam2x'lOWx'4gJ::bSsZx'oLWx'CnH::cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"baF:,guaX]!f'6mJ::XoMa'byhTx'piTx'NMUx'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"bau$otuaam2x'^9gv'Q[Is'bam2x'am2x'am2x'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"ae]5hvuaz-tr'am2x'V!I::b!#1x'Y*Lx's0fc'cam2x'3TTx'6Ee':dam2x'%QJ::kZ)}:", 
		"aexE#wuaam2x'Q*#g's[H::b#KJ::9vJ::MLI::cam2x'Y1[h'FqI::d6mJ::4gJ::FqI::", 
		"ael_)zuaZ+F::q!5::NOI::b@6Qv's9Wx's[H::clods''l(::PA%w'dam2x'am2x'p1H::", 
		"aernAtua0W+m'.*G::_iK::bam2x'P9Ed'v*H::cam2x'dz8f'(ut{:dam2x'!0Hv'eWKj'", 
		"aeP2sBuaN5fm'i^Jc'agB::bam2x'Sm2l'nVH::cR0I::agB::::J::dam2x'j3+s'Z-I::"
		},
		{
		"baIpAvuaUGOt'+Zix'7^I::bam2x'(e!v':sug'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"bac8viuaam2x'agB::(iK::bam2x'ILRk'$iH::cam2x'v*H::kMH::d8Qjm'*qrb'UvF::", 
		"ba)h%muaam2x'lOWx'4gJ::bSsZx'oLWx'CnH::cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"bahk:lua=eB::6mJ::6Mcg'byhTx'piTx'NMUx'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"ba;QnwuawuQ':ViQm'bRRk'bam2x'am2x'am2x'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"ae]5hvuaz-tr'am2x'V!I::b!#1x'Y*Lx's0fc'cam2x'3TTx'6Ee':dam2x'%QJ::kZ)}:", 
		"aexE#wuaam2x'Q*#g's[H::b#KJ::)4G::MLI::cam2x'Y1[h'FqI::d6mJ::3SF::FqI::", 
		"aetXstuaetE::agB::NOI::b@6Qv's9Wx's[H::c(#1x'am2x'PA%w'dHppc'K9Oa'p1H::", 
		"ae=,0muaLeB::#KJ::hCE::b-nK::XB1x'agB::creB::dz8f'S-o':ddMBe'()wp'{WRf'", 
		"ae=(lsua)M#e'Auov'agB::bam2x'Sm2l'nVH::cR0I::agB::::J::dam2x'j3+s'Z-I::"
		},
		{
		"ba-Bzpua]fB::KFI::^XF::bam2x'(e!v':sug'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"ba=2Nuua52+w'am2x'jiBj'bam2x'ILRk'$iH::cam2x'v*H::kMH::d8Qjm'*qrb'UvF::", 
		"baeT,oua:,D::agB::(y4c'bSsZx'oLWx'CnH::cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"baF:,gua!dVt'Fx7i'W$I::byhTx'piTx'NMUx'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"bau$otuad_Zx'7q,q'NXAh'bam2x'am2x'am2x'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"ae}^(suaR0I::#KJ::,_G::boXE::rP#b'nqC::c)X8n'#0cj'[7Is'dam2x'am2x'9cVi'", 
		"aexE#wuaam2x'Q*#g'Pmid'b5t)u'gzE::QfB::cam2x'Y1[h'FqI::dam2x'4gJ::FqI::", 
		"aegO_pua}mXx'NF0x'ggTx'bxo0x's9Wx'Y2-k'cS{vo'POXx'4+2k'diC^f'=LPr's8Tx'", 
		"aernAtua$eB::2{C::57ra'bR=Gv'am2x'MXmd'cueB::esB::^fS':d:89w'z:Ju'@w1s'", 
		"aeZ%Gquaam2x'3bVx'yK*::bam2x'1;Ux'KiK::cam2x'#*Vx'::J::dam2x'^CYr'Z-I::"
		},
		{
		"barnAtuaw_B::OqN{:JiG::bam2x'(e!v':sug'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"ba0-$vua!wql'HYNp'1;ub'bam2x'ILRk'$iH::cam2x'v*H::kMH::d8Qjm'*qrb'UvF::", 
		"ba)h%mua{$C::PUI::2r*b'bSsZx'oLWx'CnH::cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"baF:,gua32+w'zy1x'CvYh'byhTx'piTx'NMUx'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"ba.LH[ta89[}:v]Ux'!78m'bam2x'am2x'am2x'cam2x'am2x'am2x'dam2x'am2x'am2x'", 
		"ae]5hvuaK1.a';C8j';2D::bt2iu'unQg'3Ucw'cbfB::;C8j'wF!::dKaEh'US+q'fX7g'", 
		"aeDSttuaaiKf'A,oc';{5r'bseHg'yqm':gQ:::c'J8a'%Y7}:MEIi'dXpQd's[H::anNb'", 
		"ae]BoruameB::$G2::UR#{:bXgQs')Q}w'^RD::c]eB::,tQ':_}xa'dt2iu'am2x'6oTi'", 
		"aernAtuaJF.v'C)^t'_iK::bam2x'P9Ed'v*H::cam2x'dz8f'@yu{:dam2x'mQB::DMLj'", 
		"aeMNIouaSE2::,eB::am2x'bagB::4+G':agB::cMdB::agB::ipB::d8fB::XdB::agB::"
		}
		};

		
		/**
		 * Created during field initialization, before codec below is assigned. This works because
		 * the PresetData and ColorPalette constructors only store the owner and read owner.codec
		 * later, in serialize.
		 */
		PresetData editor = new PresetData(this);
		/**
		 * Working copies of the presets, one array per table row with the same length. Entries
		 * start null, which loadPreset treats as an empty slot.
		 */
		String [][] presets = new String[presetTable.length][];
		{
			for (int i=0;i<presets.length;i++)
			presets[i]=new String[presetTable[i].length];

		}
		/**
		 * Shared by editor and its palettes through owner.codec, so the layout they write matches
		 * what loadPreset reads.
		 */
		IntStringCodec codec = new IntStringCodec();
	public boolean autoSave=true;
	public int renderQuality=2;
	public int fpsMax=1;
	public int complexity=0;
	public boolean gyroOn=true;
	public boolean invertGyro=false;
	public boolean autoCenterGyro=false;
	public int gyroSensLevel=1;
	public float gyroSensitivity=0.5f;
	public int cameraMode=1;
	public int cameraSpeed=1;
	public int cameraLock=0;
	public boolean doubleTapPrefs=true;
	public boolean prefer8888=true;
	/**
	 * Selected row. presetCol holds a column for each row, so every row keeps its own selection
	 * when presetRow changes.
	 */
	public int presetRow=0;
	/**
	 * Four entries to match the four rows of presetTable; copyFrom copies exactly four.
	 */
	public int [] presetCol = new int [4];
	/**
	 * Returns the live Color from editor, not a copy, so changes made through it are written into
	 * the slot the next time editor is serialized. Expects paletteIndex 0..3 and colorIndex 0..2,
	 * the sizes of palettes and colors.
	 */
	public final Color getPaletteColor(int paletteIndex, int colorIndex) {
		return this.editor.palettes[paletteIndex].colors[colorIndex];
	}
	/**
	 * Restores the rendering, gyro, camera and effect settings only. autoSave, prefer8888, the
	 * presets and selection, editor, names, the fields from visible to launcherAlpha,
	 * launcherChanges and reloadCount keep their values.
	 */
	public final void resetDefaults() {
		this.renderQuality=2;
		this.fpsMax=1;
		this.complexity=0;
		this.gyroOn=true;
		this.invertGyro=false;
		this.autoCenterGyro=false;
		this.gyroSensLevel=1;
		this.gyroSensitivity=0.5f;
		this.cameraMode=1;
		this.cameraSpeed=1;
		this.cameraLock=0;		
		this.doubleTapPrefs=true;
		 colorEffectOn=false;
		 colorEffectIndex=0;
		 // A new Color object, so anything still holding the old tint keeps the old instance.
		 tint=new Color(0.5f, 0.4f, 0.25f, 0.25f);

		 
		 lensFlareOn=true;
		 lensFlareIndex = 0;
		 lensFlareSize = 0.5f;
		 lensFlareBrightness = 0.5f;
		 flyingButterfliesOn = true;
		 flyingButterflyCount = 0.2f;
		 particlesOn = true;
		 particlesIndex=0;
		 particleCount = 0.3f;
		 vignetteOn=false;
		 vignettePower = 0.5f;
		 vignetteIndex=0;
		 aberrationOn=false;
		 touchEffectOn = true;
		 touchEffectIndex = 0;
		 touchRipplesOn = true;
		 dropsOn = true;
		 dropSize = 0.5f;
		 dropCount = 0.5f;
		 dropSeed = 111111;
		 shadowOn = false;
		 windOn = true;
		 windPower = 0.5f;
	}
	/**
	 * Values outside 0..2 are ignored and leave lensFlareIndex unchanged.
	 */
	public final void setLensFlareIndex(int value) {
		if(value >= 0 && value < 3)
		lensFlareIndex=value;
	}
	/**
	 * Steps the lens flare index and wraps at both ends: from 2 forward, 3 becomes 0; from 0
	 * backward, -1 becomes 2. The result always lands in 0..2, so setLensFlareIndex accepts it.
	 */
	public final void cycleLensFlare(boolean forward) {
		int value=this.lensFlareIndex+(forward?1:-1);
		if(value >= 3)
			value=0;
		else
		if(value<0)
			value=3-1;
		this.setLensFlareIndex(value);
	}
	/**
	 * Selects preset slot (row, pos) and decodes it into editor. With flagSerialize true, editor
	 * is first stored into the slot that is still selected; doing that after the selection moves
	 * would overwrite the target slot with the old edits.
	 */
	public final void loadPreset(int row,int pos,boolean flagSerialize) {
		if(flagSerialize)
		{
			
			this.presets[this.presetRow][presetCol[this.presetRow]]= this.editor.serialize();
		}
		// Skipped when the row and its column are already selected. Otherwise row goes through
		// MathUtils.clampInt with bounds 0..presets.length-1, and pos with bounds up to the chosen
		// row's last index, 0..9 for the built-in rows.
		if(this.presetRow!=row || this.presetCol[this.presetRow]!=pos)
		{
			this.presetRow=MathUtils.clampInt(row, 0, this.presets.length - 1);
			// Only the chosen row's column changes; other rows keep theirs.
			this.presetCol[this.presetRow]=MathUtils.clampInt(pos, 0, this.presets[this.presetRow].length - 1);
		}
		{

			// k aliases editor, so decoding writes straight into the live preset and its Color
			// objects.
			PresetData k=editor;
			// For an empty slot, coloringOn becomes 0, coloringMode 4 and every color white. mixRatio and the
			// palette indices keep their previous values.
			String code=this.presets[this.presetRow][presetCol[this.presetRow]];
			if(null==code || "" == code)
			{
				k.coloringOn=0;
				k.coloringMode=4;
				for(int i=0;i<k.palettes.length;i++)
				{
					ColorPalette v=k.palettes[i];
					for(int j=0;j<v.colors.length;j++)
					{
						Color u=v.colors[j];
						u.setFromAbgr(0xFFFFFFFF);
					}
				}
				// Returns before any decoding, so nothing is read from an empty slot.
				return;
			}
				// The header is coloringOn at 0 and coloringMode at 1, each one character wide, and mixRatio
				// from 2. The palette offset of 7 relies on encodeFloat writing 5 characters, in
				// the same order as PresetData.serialize.
				k.coloringOn = k.owner.codec.decodeIntWithWidth(code,0,1);
				k.coloringMode = k.owner.codec.decodeIntWithWidth(code,1,1);
				k.mixRatio = k.owner.codec.decodeFloat(code,2);
			// after a 7-character header, each palette takes 16 characters: its index, then 5 per color
			for(int i=0;i<k.palettes.length;i++)
			{
				ColorPalette v=k.palettes[i];
				// Example: palette 2 has lk 32, its index at 39 and its colors at 40, 45 and 50.
				// Palette 3 ends at 7+48+16 = 71, so a full string needs 71 characters.
				int lk= i*16;
				// Only the stored index is taken back. The colors come from the string, not from
				// the built-in row that the index would pick in the ColorPalette constructor.
				v.index = k.owner.codec.decodeIntWithWidth(code,7+lk,1);
				for(int j=0;j<v.colors.length;j++)
				{
					Color u=v.colors[j];
					// Color j of palette i starts at 7+16i+1+5j. The width of 5 must match what
					// Color.format writes.
					u.setFromLookup(k.owner.codec,code,7+lk+1+j*5);
				}
			}

		}
		
	}
	/**
	 * Copies settings, decoded editor state, every preset string and names from app. gyroSensitivity, tint,
	 * launcherChanges, reloadCount and the AppConfig reference keep their own values.
	 */
	public final void copyFrom(PresetState app) {
		this.autoSave=app.autoSave;
		this.renderQuality=app.renderQuality;
		this.fpsMax=app.fpsMax;
		this.complexity=app.complexity;
		this.gyroOn=app.gyroOn;
		this.invertGyro=app.invertGyro;
		this.autoCenterGyro=app.autoCenterGyro;
		this.gyroSensLevel=app.gyroSensLevel;
		this.cameraMode=app.cameraMode;
		this.cameraSpeed=app.cameraSpeed;
		this.cameraLock=app.cameraLock;		
		this.doubleTapPrefs=app.doubleTapPrefs;

		{
			// Copies editor values field by field into this object's own PresetData and
			// ColorPalette instances instead of taking app's, so the objects getPaletteColor
			// returns stay the same.
			PresetData ka=this.editor;
			PresetData kb=app.editor;
			ka.coloringOn=kb.coloringOn;
			ka.coloringMode=kb.coloringMode;
			ka.mixRatio=kb.mixRatio;
			for(int i=0;i<ka.palettes.length;i++)
			{
				
				ColorPalette va=ka.palettes[i];
				ColorPalette vb=kb.palettes[i];
				va.index=vb.index;
				for(int j=0;j<va.colors.length;j++)
				{
					Color ua=va.colors[j];
					Color ub=vb.colors[j];
					ua.copyFrom(ub);
				}
			}

		}
		this.presetRow = app.presetRow;
		// Fixed at four, the number of presetTable rows and presetCol entries.
		for(int i=0;i<4;i++)
		{
			{
				this.presetCol[i] = app.presetCol[i];
				for(int j=0;j<this.presets[i].length;j++)
				{
					// Sharing the String references is enough, since Java strings are immutable.
					this.presets[i][j]=app.presets[i][j];
				}
			}
			
		}

		visible = app.visible;
	countU=app. countU;
	countW = app.countW;
	countV = app.countV;
	countX= app.countX;
	opacity= app.opacity;
	lineWidth = app.lineWidth;
	clockOn = app.clockOn;
	clock24h = app.clock24h;
	frameRate = app.frameRate;
				
 offsetD=app. 				 offsetD ;
 offsetF=app. 				 offsetF ;
 offsetE=app.				 offsetE ;
 zoom=app. 				 zoom ;
 quality=app.				 quality ;
		launcherOn = app.			 launcherOn ;
		 launcherHide = app.			 launcherHide ;
		 launcherAnim = app.			 launcherAnim ;
		 launcherGrey = app.			 launcherGrey ;
		 launcherSize = app.			 launcherSize ;
		launcherAlpha =app. 				 launcherAlpha;
		// Both names arrays are sized from SceneBuilder.helperNames.length.
		for(int i=0;i<this.names.length;i++)
			this.names[i]=app.names[i];
		colorEffectOn=app.colorEffectOn;
		colorEffectIndex=app.colorEffectIndex;
		 lensFlareOn=app.lensFlareOn;
		 lensFlareIndex = app.lensFlareIndex ;
		 lensFlareSize = app.lensFlareSize ;
		 lensFlareBrightness = app.lensFlareBrightness ;
		 flyingButterfliesOn = app.flyingButterfliesOn ;
		 flyingButterflyCount = app.flyingButterflyCount ;
		 particlesOn = app.particlesOn ;
		 particlesIndex = app.particlesIndex ;
		 particleCount = app.particleCount ;
		 vignetteOn=app.vignetteOn;
		 vignettePower = app.vignettePower ;
		 vignetteIndex=app.vignetteIndex;
		 aberrationOn=app.aberrationOn;
		 touchEffectOn = app.touchEffectOn ;
		 touchEffectIndex = app.touchEffectIndex ;
		 touchRipplesOn = app.touchRipplesOn ;
		 dropsOn = app.dropsOn ;
		 dropSize = app.dropSize ;
		 dropCount = app.dropCount ;
		 dropSeed = app.dropSeed ;
		 shadowOn = app.shadowOn ;
		windOn =app. 				 windOn ;
		 windPower =app. 				 windPower ;
		
	}
	/**
	 * Overwrites every slot with the built-in table, discarding stored edits. loadPreset runs with
	 * flagSerialize false, so the editor's current state is not written back over the freshly
	 * restored slot, and editor is then decoded from the built-in string at the current selection.
	 */
	public final void restorePresets() {
		for(int i=0;i<this.presets.length;i++)
		{
			{
				for(int j=0;j<this.presets[i].length;j++)
				{
					this.presets[i][j]=this.presetTable[i][j];
				}
			}
			
		}
		this.loadPreset(this.presetRow, this.presetCol[this.presetRow], false);
		
	}
	/**
	 * Accepts 0..6 only; other values leave touchEffectIndex unchanged.
	 */
	public final void setTouchEffect(int index)
	{
		if(index >= 0 && index < 7)
			this.touchEffectIndex=index;
	}
	/**
	 * Wraps within 0..6: from 6 forward, 7 becomes 0; from 0 backward, -1 becomes 6.
	 */
	public final void cycleTouchEffect(boolean forward)
	{
		int value=this.touchEffectIndex+(forward?1:-1);
		if(value >= 7)
			value=0;
		else
		if(value<0)
			value=6;
		this.setTouchEffect(value);
	}
	/**
	 * Not read-only: both objects first store their editor state into their current slots. Returns
	 * false at the first difference. Float fields use !=, so a NaN never matches. autoSave, gyroSensitivity,
	 * tint, launcherChanges and reloadCount are not compared.
	 */
	public final boolean sameAs(PresetState app) {
		// Stores pending editor changes first, so two objects whose stored strings match but whose
		// editors differ compare unequal.
		this.presets[this.presetRow][presetCol[this.presetRow]]= this.editor.serialize();
		app.presets[app.presetRow][app.presetCol[app.presetRow]]= app.editor.serialize();

		for(int i=0;i<this.presets.length;i++)
		{
			// The loop runs over this.presets.length, four rows, and compares each row's selected
			// column before its strings.
			if ( this.presetCol[i] != app.presetCol[i])
				return false;
			for(int j=0;j<this.presets[i].length;j++)
			{
				if (!ArrayUtils.equalStrings( this.presets[i][j] ,app.presets[i][j]))
					return false;
			}
			
		}
		for(int j=0;j<this.names.length;j++)
		{
			if (!ArrayUtils.equalStrings( this.names[j] ,app.names[j]))
				return false;
		}
		if ( this.renderQuality  != app.renderQuality )
			return false;
		if ( this.fpsMax  != app.fpsMax )
			return false;
		if ( this.complexity  != app.complexity )
			return false;
		
		if ( this.gyroOn  != app.gyroOn )
			return false;
		if ( this.invertGyro  != app.invertGyro )
			return false;
		if ( this.autoCenterGyro  != app.autoCenterGyro )
			return false;
		if ( this.gyroSensLevel  != app.gyroSensLevel )
			return false;
		if ( this.cameraMode  != app.cameraMode )
			return false;
		if ( this.cameraSpeed  != app.cameraSpeed )
			return false;
		if ( this.cameraLock  != app.cameraLock )
			return false;
		if ( this.doubleTapPrefs  != app.doubleTapPrefs )
			return false;

		if ( this.presetRow  != app.presetRow )
			return false;

		 // From here each field is compared in the same grouping copyFrom uses. A field added to
		 // copyFrom needs a matching check here to keep the two in step.
		 if (visible  != app. visible )
				return false;
		if (countU  != app. 	countU)
			return false;
		if (countW  != app. 	countW )
			return false;
		if (countV  != app. 	countV )
			return false;
		if (countX  != app. 	countX)
			return false;
		if (lineWidth  != app. 	lineWidth )
			return false;
		if (opacity  != app. 	opacity )
			return false;
		if (clockOn  != app. 	clockOn )
			return false;
		if (clock24h  != app. 	clock24h )
			return false;
		if (frameRate  != app. 	frameRate )
			return false;
		if (offsetD  != app. 	offsetD )
			return false;
		if (offsetF  != app. 	offsetF )
			return false;
		if (offsetE  != app. 	offsetE )
			return false;
		if (zoom  != app. 	zoom )
			return false;
		if (quality  != app. 	quality )
			return false;
		 if (launcherOn  != app. 	launcherOn )
				return false;
		if (launcherHide  != app. 	launcherHide )
			return false;
		if (launcherAnim  != app. 	launcherAnim )
			return false;
		if (launcherGrey  != app. 	launcherGrey )
			return false;
		if (launcherSize  != app. 	launcherSize )
			return false;
		if (launcherAlpha  != app. 	launcherAlpha )
			return false;

		if (colorEffectOn  != app. 	colorEffectOn )
			return false;
		if (colorEffectIndex  != app. 	colorEffectIndex )
			return false;

		if (lensFlareOn  != app. 	lensFlareOn )
			return false;
		if (lensFlareIndex  != app. 	lensFlareIndex )
			return false;
		if (lensFlareSize  != app. 	lensFlareSize )
			return false;
		if (lensFlareBrightness  != app. 	lensFlareBrightness )
			return false;
		if (flyingButterfliesOn  != app. 	flyingButterfliesOn )
			return false;
		if (flyingButterflyCount  != app. 	flyingButterflyCount )
			return false;
		if (particlesOn  != app. 	particlesOn )
			return false;
		if (particlesIndex  != app. 	particlesIndex )
			return false;
		if (particleCount  != app. 	particleCount )
			return false;
		if (vignetteOn  != app. 	vignetteOn )
			return false;
		if (vignettePower  != app. 	vignettePower )
			return false;
		if (vignetteIndex  != app. 	vignetteIndex )
			return false;
		if (aberrationOn  != app. 	aberrationOn )
			return false;
		if (touchEffectOn  != app. 	touchEffectOn )
			return false;
		if (touchEffectIndex  != app. 	touchEffectIndex )
			return false;
		if (touchRipplesOn  != app. 	touchRipplesOn )
			return false;
		if (dropsOn  != app. 	dropsOn )
			return false;
		if (dropSize  != app. 	dropSize )
			return false;
		if (dropCount  != app. 	dropCount )
			return false;
		if (dropSeed  != app. 	dropSeed )
			return false;
		if (shadowOn  != app. 	shadowOn )
			return false;
		if (windOn  != app. 	windOn )
			return false;
		if (windPower  != app. 	windPower )
			return false;
		return true;
	}
	/**
	 * Sets defaults for fields without initializers. renderQuality, fpsMax and the other initialized
	 * fields already hold their defaults from the field declarations.
	 */
	public PresetState (AppConfig in) {
		 visible = true;
		 countU = 0;
		 countV = 0;
		 countW = 0;
		 countX = 0;
		 lineWidth = 1;
		 opacity = 0.0f;
		 clockOn = true;
		 clock24h = false;
		 frameRate = 301;
		 offsetD = 0;
		 offsetE = 0;
		 offsetF = 0;
		 zoom = 1.0f;
		 quality = 1;
		 launcherOn = true;
		 launcherHide = true;
		 launcherAnim = true;
		 launcherGrey = false;
		 launcherSize = 0.5f;
		 launcherAlpha = 0.85f;
		 colorEffectOn=false;
		 colorEffectIndex=0;
		 // The same tint value that resetDefaults assigns, each time as a new Color.
		 tint=new Color(0.5f, 0.4f, 0.25f, 0.25f);
		 lensFlareOn=true;
		 lensFlareIndex = 0;
		 lensFlareSize = 0.5f;
		 lensFlareBrightness = 0.5f;
		 flyingButterfliesOn = true;
		 flyingButterflyCount = 0.2f;
		 particlesOn = true;
		 particlesIndex=0;
		 particleCount = 0.3f;
		 vignetteOn=false;
		 vignettePower = 0.5f;
		 vignetteIndex=0;
		 aberrationOn=false;
		 touchEffectOn = true;
		 touchEffectIndex = 0;
		 touchRipplesOn = true;
		 dropsOn = true;
		 dropSize = 0.5f;
		 dropCount = 0.5f;
		 dropSeed = 111111;
		 shadowOn = false;
		 windOn = true;
		 windPower = 0.5f;
		 // launcherChanges and reloadCount start at 1. ConfirmClickListener and ResetClickListener
		 // raise reloadCount after changing settings, and neither copyFrom nor sameAs touches
		 // either counter.
		 launcherChanges = 1;
		 reloadCount = 1;
		// Kept per object; copyFrom never replaces it.
		this.app=in;
	}
	AppConfig app;
    public boolean visible;
	public int countU;
	public int countW;
	public int countV;
	public int countX;
	public int lineWidth;
	public float opacity;
	public boolean clockOn;
	public boolean clock24h;
	public int frameRate;
	public int offsetD;
	public int offsetF;
	public int offsetE;
	public float zoom;
	public int quality;
	 public boolean launcherOn;
	 public boolean launcherHide;
	 public boolean launcherAnim;
	 public boolean launcherGrey;
	 public float launcherSize;
	 public float launcherAlpha;
	 
	/**
	 * One name per SceneBuilder.helperNames entry; entries start null.
	 */
	public String [] names=new String[SceneBuilder.helperNames.length];
	 public boolean colorEffectOn;
	 public int colorEffectIndex;
		public Color tint;
		
		public boolean lensFlareOn;
		/**
		 * Kept in 0..2 by setLensFlareIndex and cycleLensFlare. Direct writes to this public field
		 * bypass that range.
		 */
		public int lensFlareIndex = 0;
		public float lensFlareSize;
		public float lensFlareBrightness;
		public boolean flyingButterfliesOn;
		public float flyingButterflyCount;
		 public boolean particlesOn;
		 public int particlesIndex;
		 public float particleCount;
		public boolean vignetteOn;
		public float vignettePower;
		 public int vignetteIndex;
		 public boolean aberrationOn;
		public boolean touchEffectOn;
		/**
		 * Kept in 0..6 by setTouchEffect and cycleTouchEffect.
		 */
		public int touchEffectIndex;
		public boolean touchRipplesOn;
		public boolean dropsOn;
		public float dropSize;
		public float dropCount;
		public int dropSeed;
		public boolean shadowOn;
		public boolean windOn;
		public float windPower;

		public int launcherChanges;
		public int reloadCount;

}
