/*
 * Handles every click on the settings panel built by SettingsPanelBuilder. It compares the clicked
 * view by identity against the owner's button fields in a fixed order, and the first match wins.
 * Most buttons then branch on the activity's current menuId to open a list dialog, swap in a new
 * GUI layer or go back, and an id with no case does nothing. The buy buttons work out a product
 * number from the current settings and start ActPurchase with it as a string extra.
 */
package com.tallevan.myflower;

import android.app.DialogFragment;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.telrezo.tools.IntStringCodec;
import com.telrezo.tools.SphereSampler;
import com.tallevan.myflower.billing.ActPurchase;

/**
 * Click listener for the buttons of <code>SettingsPanelBuilder</code>.
 */
final class MainScreenClickListener implements View.OnClickListener {

    /**
     * Supplies the button references compared in onClick and, through config, the activity whose
     * menuId drives each branch.
     */
    final SettingsPanelBuilder    owner;

    MainScreenClickListener(SettingsPanelBuilder owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Set on every path of the buy switch and read only by the buy button.
        final int id;
        
        // Comparisons are by reference, so only the exact view objects held by owner match.
        if (v == owner.leftButton) {
            owner.previousValue();
        } else if (v == owner.rightButton) {
            owner.nextValue();
        } else if (v == owner.menuButtons[0]) {
            // Only menu id 10 reacts: it moves to menu 20 and shows the slot menu for slot 0, and
            // other ids ignore the click.
            switch (owner.config.menuId) {
            case 10:
                owner.config.menuId = 20;
                owner.config.setNewGuiLayer(owner.buildSlotMenu(0));
                break;
            default:
                break;
            }
        } else if (v == owner.menuButtons[1]) {
            new ProfilesDialogFragment().show(owner.config.getFragmentManager(),
                    "DlgThemeList");
        } else if (v == owner.menuButtons[3]) {
            // BACK    (FROM CURRENT MENU)
            owner.config.handleBackFromMenu();
        } else if (v == owner.menuButtons[4]) {
            // BACK    (TO TOP MENU)
            owner.config.handleBack();
        } else if (v == owner.iconButtons[0]) {
            final DialogFragment df;
            // Which dialog or submenu opens depends on menuId; the numbers given to
            // ButterflyListDialog.newInstance are passed on as they are.
            switch (owner.config.menuId) {
            case 20:
                df = new ColoringDialog();
                df.show(owner.config.getFragmentManager(), "DialogFragment");
                break;
            case 25:
                df = ButterflyListDialog.newInstance(24);
                df.show(owner.config.getFragmentManager(), "DlgButterflyList");
                break;
            case 26:
                df = ButterflyListDialog.newInstance(25);
                df.show(owner.config.getFragmentManager(), "DlgButterflyList");
                break;
            case 27:
                owner.config.setNewGuiLayer(owner.buildTextColorMenu(0));
                break;
            case 50:
                owner.config.setNewGuiLayer(owner.buildBorderMenu(0));
                break;
            case 52:
                owner.config.setNewGuiLayer(owner.buildTouchMenu(0));
                break;
            default:
                break;
            }
        } else if (v == owner.iconButtons[1]) {
            switch (owner.config.menuId) {
            case 20:
                owner.config.setNewGuiLayer(owner.buildSlotMenu(1));
                break;
            case 25:
                // When countU is 1 the butterfly list opens with 22; any other value builds the
                // butterfly submenu for slot 1 instead.
                if (AppConfig.getSettings().countU == 1) {
                    ButterflyListDialog.
                    newInstance(22).
                    show(owner.config.getFragmentManager(), "DlgButterflyList");
                } else {
                    owner.config.setNewGuiLayer(owner.buildButterflyMenu(1));
                }
                break;
            case 26:
                owner.config.setNewGuiLayer(owner.buildClockMenu(1));
                break;
            case 27:
                owner.config.setNewGuiLayer(owner.buildTextColorMenu(1));
                break;
            case 50:
                owner.config.setNewGuiLayer(owner.buildBorderMenu(1));
                break;
            case 52:
                owner.config.setNewGuiLayer(owner.buildTouchMenu(1));
                break;
            default:
                break;
            }
        } else if (v == owner.iconButtons[2]) {
            switch (owner.config.menuId) {
            case 20:
                owner.config.setNewGuiLayer(owner.buildSlotMenu(2));
                break;
            case 52:
            {
                // Stores a fresh random seed in the current settings' dropSeed.
                AppConfig.instance.current.dropSeed = SphereSampler.random.nextInt();
                
                // Round-trip test of the string codec
                IntStringCodec codec = new IntStringCodec();
                Log.e("AGui", "TEST");
                String lineL = null;
                final int integer = -123456789;
                String encoded = codec.encodeInt(integer);
                lineL = "Stricod: " + integer + ", " + encoded + ", " + codec.decodeInt(encoded, 0);
                final float flt = -45875.457f;
                encoded = codec.encodeFloat(flt);
                lineL = "Stricod: " + flt + ", " + encoded + ", " + codec.decodeFloat(encoded, 0);
            }
                break;
            default:
                break;
            }
        } else if (v == owner.iconButtons[3]) {
            // Menu Options
            final DialogFragment df;
            switch (owner.config.menuId) {
            case 20:
                new ProfilesDialogFragment().show(owner.config.getFragmentManager(),
                        "DlgThemeList");
                break;
            case 25:
                // The list argument follows countU: 23 when it is 1, otherwise 21.
                ButterflyListDialog.
                newInstance(AppConfig.getSettings().countU == 1 ? 23 : 21).
                show(owner.config.getFragmentManager(), "DlgButterflyList");
                break;
            case 26:
                // The current frameRate value is handed to the list dialog.
                df = ListTestDialog.newInstance(AppConfig.getSettings().frameRate);
                df.show(owner.config.getFragmentManager(), "DlgListTest");
                break;
            case 40:
                // Options: Color Effect
                df = new ColorEffectsDialog();
                df.show(owner.config.getFragmentManager(), "DlgColorEffectList");
                break;
            case 41:
                // Options: Vignette
                df = new VignetteDialogFragment();
                df.show(owner.config.getFragmentManager(), "DlgVignetteList");
                break;
            case 45:
                // Options: Particles
                df = new ParticlesDialog();
                df.show(owner.config.getFragmentManager(), "DlgParticlesList");
                break;
            case 50:
                // Options: Lens Flare
                df = new LensFlareDialog();
                df.show(owner.config.getFragmentManager(), "DlgLensFlareList");
                break;
            case 51:
                // Options: Touch Effect
                df = new TouchEffectDialogFragment();
                df.show(owner.config.getFragmentManager(), "DlgTouchEffectList");
                break;
            default:
                break;
            }
        } else if (v == owner.okButton) {
            // OK
            owner.config.handleBackFromMenu();
        } else if (v == owner.backButton) {
            // BACK
            owner.config.handleBack();
        } else if (v == owner.buyButton) {
            // BUY
            switch (owner.config.menuId) {
            case 10:
                // Menu 10 buys by flower index plus one, so index 0 gives id 1.
                id = AppConfig.getFlowerIndex() + 1;
                break;
            case 25:
                // Example: countU 0 with countV 3 gives id 23, and countU 1 with countW 2 gives id
                // 31.
                if (AppConfig.getSettings().countU == 0) {
                    id = AppConfig.getSettings().countV + 20;
                } else {
                    id = AppConfig.getSettings().countW + 29;
                }
                break;
            case 26:
                // frameRate 301 adds offsetE to 14, 302 adds offsetF to 17, and any other value
                // adds offsetD to 4; for example, 302 with offsetF 1 gives 18.
                switch (AppConfig.getSettings().frameRate) {
                case 301:
                    id = 14 + AppConfig.getSettings().offsetE;
                    break;
                case 302:
                    id = 17 + AppConfig.getSettings().offsetF;
                    break;
                default:
                    id = 4 + AppConfig.getSettings().offsetD;
                    break;
                }
                break;
            default:
                // Other menus have nothing to buy, and -1 keeps the purchase screen closed.
                id = -1;
                break;
            }

            // Only positive ids start a purchase, so a computed 0 or less is dropped too.
            if (id > 0) {
                Intent intent = new Intent(owner.config, ActPurchase.class);
                // The id travels as a decimal string under this extra key, which ActPurchase has
                // to read with the same name.
                intent.putExtra("com.tallevan.myflower.billing.ActPurchase.EXTRA_INTENT_PARAM", String.valueOf(id));
                owner.config.startActivity(intent);
            }
        } else if (v == owner.buyAllButton) {
            // BUY
            Intent intent = new Intent(owner.config, ActPurchase.class);
            // Buy-all sends 0, a value the single-item path never forwards because of its id > 0
            // check.
            intent.putExtra("com.tallevan.myflower.billing.ActPurchase.EXTRA_INTENT_PARAM", String.valueOf(0));
            owner.config.startActivity(intent);
        }
    }
    
}
