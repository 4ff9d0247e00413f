/*
 * Reacts to a tap on a row of the main activity's sliding drawer by switching the main screen to
 * the chosen section. Each tap first runs the same preparation on SynchronMainActivity's shared
 * state: the title, closing the drawer, the row highlight, an options menu reset and the settings
 * overlay. The row position then picks a fragment to place in content_frame, or, for position 11,
 * a confirm dialog instead. The activity's highlightedRow, contentFragment and salaryFragment
 * fields are written here and read elsewhere; for example, PaymentStatusCheckedListener refreshes
 * the date list stored in contentFragment.
 */
package app.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import de.zaltano.synchron.R;
import de.zaltano.synchron.main.SynchronMainActivity;
import de.zaltano.synchron.model.AccountStatusDataObject;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.AccountFragment;
import app.accounting.ui.AccountingFragment;
import app.faq.FaqFragment;
import app.gage.SalaryListFragment;
import app.gvl.GvlMatchingsFragment;
import legal.ui.LegalMenuFragment;
import prebooking.list.PrebookingListFragment;
import app.stammdaten.CoreDataFragment;
import app.settings.SettingsFragment;
import app.statistics.StatisticsMenuFragment;
import app.termine.listeners.DateListFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    public final SynchronMainActivity mainActivity;

    public DrawerItemClickListener(SynchronMainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SynchronMainActivity activity = this.mainActivity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // position indexes menuTitles directly, so the drawer rows, the titles array and the
        // switch below must keep the same order; tapping position 3, for example, takes its title
        // from menuTitles[3] and opens CoreDataFragment.
        activity.setTitle(activity.menuTitles[position]);
        SlidingMenu slidingMenu = activity.slidingMenu;
        if (slidingMenu != null) {
            // showContent(true) slides the drawer away with animation; when there is no sliding
            // menu, the rest of the method still runs.
            slidingMenu.showContent(true);
        }
        View previousRow = activity.highlightedRow;
        MenuItem menuItem = null;
        if (previousRow != null) {
            // The old row loses its highlight before the new one is shown.
            RelativeLayout previousHighlight = (RelativeLayout) previousRow.findViewById(R.id.highlight_row_view);
            if (previousHighlight != null) {
                previousHighlight.setVisibility(View.GONE);
            }
        }
        ((RelativeLayout) view.findViewById(R.id.highlight_row_view)).setVisibility(View.VISIBLE);
        activity.highlightedRow = view;
        Menu menu = activity.optionsMenu;
        // A menu with more than five items is cleared and rebuilt through onCreateOptionsMenu
        // before items 0 to 4 are toggled below; with no menu, the size counts as 0 and nothing is
        // rebuilt.
        if ((menu == null ? 0 : menu.size()) > 5) {
            menu = activity.optionsMenu;
            if (menu != null) {
                menu.clear();
            }
            menu = activity.optionsMenu;
            if (menu != null) {
                activity.onCreateOptionsMenu(menu);
            }
        }
        RelativeLayout settingsOverlay = activity.settingsOverlay;
        Intrinsics.checkNotNull(settingsOverlay);
        if (settingsOverlay.getVisibility() == View.VISIBLE) {
            RelativeLayout overlay = activity.settingsOverlay;
            Intrinsics.checkNotNull(overlay);
            // Opening a screen closes the settings overlay.
            overlay.setVisibility(View.INVISIBLE);
        }
        // Hide all screen specific menu items, the chosen screen shows its own again
        menu = activity.optionsMenu;
        // Items are addressed by index, so the order in which onCreateOptionsMenu adds them
        // decides which button each index means.
        MenuItem hiddenItem = menu == null ? null : menu.getItem(1);
        if (hiddenItem != null) {
            hiddenItem.setVisible(false);
        }
        menu = activity.optionsMenu;
        hiddenItem = menu == null ? null : menu.getItem(2);
        if (hiddenItem != null) {
            hiddenItem.setVisible(false);
        }
        menu = activity.optionsMenu;
        hiddenItem = menu == null ? null : menu.getItem(3);
        if (hiddenItem != null) {
            hiddenItem.setVisible(false);
        }
        menu = activity.optionsMenu;
        hiddenItem = menu == null ? null : menu.getItem(4);
        if (hiddenItem != null) {
            hiddenItem.setVisible(false);
        }
        menu = activity.optionsMenu;
        hiddenItem = menu == null ? null : menu.getItem(0);
        if (hiddenItem != null) {
            hiddenItem.setVisible(false);
        }
        // One transaction is begun for every position; positions 0, 4 and 5 commit it inside their
        // cases, others commit it after the switch, and position 11 and unknown positions return
        // without committing, so the content stays unchanged.
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intrinsics.checkNotNullExpressionValue(transaction, "supportFragmentManager.beginTransaction()");
        Fragment fragment;
        switch (position) {
            case 0: {
                DateListFragment termineListFragment = new DateListFragment();
                // The date list is kept in contentFragment so other listeners, such as the payment
                // status switch, can reach its adapter; it also brings back menu items 0, 1 and 2.
                activity.contentFragment = termineListFragment;
                Intrinsics.checkNotNull(termineListFragment);
                transaction.replace(R.id.content_frame, termineListFragment);
                menu = activity.optionsMenu;
                MenuItem shownItem = menu == null ? null : menu.getItem(1);
                if (shownItem != null) {
                    shownItem.setVisible(true);
                }
                menu = activity.optionsMenu;
                shownItem = menu == null ? null : menu.getItem(2);
                if (shownItem != null) {
                    shownItem.setVisible(true);
                }
                menu = activity.optionsMenu;
                if (menu != null) {
                    menuItem = menu.getItem(0);
                }
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
                transaction.commit();
                return;
            }
            case 1:
                fragment = new AccountingFragment();
                break;
            case 2:
                fragment = new GvlMatchingsFragment();
                break;
            case 3:
                fragment = new CoreDataFragment();
                break;
            case 4: {
                // The salary list is stored on the activity and receives isStandardList true as
                // its argument before it is shown; only menu item 3 is made visible again for it.
                activity.salaryFragment = new SalaryListFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isStandardList", true);
                Fragment salaryFragment = activity.salaryFragment;
                Intrinsics.checkNotNull(salaryFragment);
                salaryFragment.setArguments(bundle);
                SalaryListFragment salaryListFragment = activity.salaryFragment;
                Intrinsics.checkNotNull(salaryListFragment);
                transaction.replace(R.id.content_frame, salaryListFragment);
                menu = activity.optionsMenu;
                if (menu != null) {
                    menuItem = menu.getItem(3);
                }
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
                transaction.commit();
                return;
            }
            case 5: {
                // The prebooking list is not kept on the activity; menu item 4 is the only one
                // shown again.
                transaction.replace(R.id.content_frame, new PrebookingListFragment());
                menu = activity.optionsMenu;
                if (menu != null) {
                    menuItem = menu.getItem(4);
                }
                if (menuItem != null) {
                    menuItem.setVisible(true);
                }
                transaction.commit();
                return;
            }
            case 6:
                fragment = new StatisticsMenuFragment();
                break;
            case 7:
                fragment = new AccountFragment();
                break;
            case 8:
                fragment = new FaqFragment();
                break;
            case 9:
                fragment = new SettingsFragment();
                break;
            case 10:
                fragment = new LegalMenuFragment();
                break;
            case 11: {
                // Position 11 asks for confirmation first. The message format string receives
                // prename and surname joined by one space, so accountStatus must be loaded before
                // this row is tapped, or checkNotNull stops here. Yes goes to
                // DisableDeviceClickListener and No goes to LogoutClickListener, and the dialog
                // cannot be dismissed any other way.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.logout_deactivate_push_dialog_title));
                String string = activity.getString(R.string.logout_deactivate_push_dialog_message);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.logou\u2026vate_push_dialog_message)");
                Object[] objArr = new Object[1];
                AccountStatusDataObject accountStatus = activity.accountStatus;
                Intrinsics.checkNotNull(accountStatus);
                String prename = accountStatus.prename;
                AccountStatusDataObject accountStatusDataObject = activity.accountStatus;
                Intrinsics.checkNotNull(accountStatusDataObject);
                objArr[0] = prename + " " + accountStatusDataObject.surname;
                String format = String.format(string, Arrays.copyOf(objArr, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
                builder.setMessage(format);
                builder.setPositiveButton(activity.getString(R.string.logout_deactivate_push_dialog_yes), new DisableDeviceClickListener(activity));
                builder.setNegativeButton(activity.getString(R.string.logout_deactivate_push_dialog_no), new LogoutClickListener(activity));
                builder.setCancelable(false);
                builder.show();
                return;
            }
            // Unknown positions keep the title and highlight changes made above, but the content
            // fragment stays as it was.
            default:
                return;
        }
        // Shared tail for the positions that only swap in a fresh fragment with no stored
        // reference, arguments or menu items: 1, 2, 3 and 6 to 10.
        transaction.replace(R.id.content_frame, fragment);
        transaction.commit();
    }
}
