/*
 * Shows two subscription options and runs an in-app billing purchase through the IabHelper and
 * billing type taken from the main activity. onCreateView builds per-SKU price and month tables
 * and inflates the layout; onActivityCreated greets the user, shows the expiry date while it is
 * still current, wires both option views to PurchaseListener and copies the helper. A click is
 * checked against the billing type and helper before the "subs" flow is launched with the user id
 * as payload. PurchaseFinishedListener validates the result, records the SKU in the parent
 * activity and preferences and posts it to the server, whose success reply updates the profile's
 * paid date.
 */
package cvu.development.kiss.UI.ActivityMain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cvu.development.kiss.BLL.ServerCommunication.HttpClass;
import cvu.development.kiss.BLL.ServerCommunication.OnHttpCallEventsListener;
import cvu.development.kiss.BLL.Utils.DataUtils;
import cvu.development.kiss.BLL.Utils.SharedPreferencesService;
import cvu.development.kiss.BlowAKissApplication;
import cvu.development.kiss.DAL.Models.UserModel;
import cvu.development.kiss.R;
import cvu.development.kiss.ThirdParty.inappbilling.util.IabHelper;
import cvu.development.kiss.ThirdParty.inappbilling.util.IabResult;
import cvu.development.kiss.ThirdParty.inappbilling.util.Purchase;
import cvu.development.kiss.UI.ActivityLogin.ActivityLogin;
import cvu.development.kiss.UI.Utils.CustomWhiteDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * A fragment used to display subscriptions.
 */
public class FragmentInAppBilling extends Fragment implements OnHttpCallEventsListener{

    private static final String LOG_TAG = "BlowAKiss " + FragmentInAppBilling.class.getSimpleName();

    private LinearLayout _OneMonthSubscription;
    private LinearLayout _OneYearSubscription;

    private UserModel _UserModel;
    private ActivityMain _ParentActivity;

    /**
     * Borrowed from ActivityMain in onActivityCreated; null means billing cannot be used, and the
     * purchase callback treats null as disposal.
     */
    private IabHelper _Helper;

    /**
     * Subscription state mirrored to ActivityMain: a SKU once bought, "error" after a failed or
     * interrupted purchase; clicks are refused when it already holds one of the two SKUs.
     */
    private String _BillingType;

    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 16661;

    private View _RootView;

    /**
     * Price string sent to the server for each SKU, e.g. "com.orb.sgdd12" maps to "99.99"; keyed
     * by the same strings as _PurchasesDuration.
     */
    private HashMap<String, String> _PurchasesAmount;
    /**
     * Subscription length in months for each SKU; onSuccess adds it to today's date to get the new
     * paid date.
     */
    private HashMap<String, Integer> _PurchasesDuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The current user and main activity come from the application singleton;
        // onActivityCreated and the purchase callbacks depend on both.
        _UserModel = BlowAKissApplication.getInstance().getCurrentUserModel();
        _ParentActivity = BlowAKissApplication.getInstance().getMainActivity();

        _PurchasesAmount = new HashMap<>();
        _PurchasesAmount.put("com.orb.sgdd1", "19.99");
        _PurchasesAmount.put("com.orb.sgdd12", "99.99");

        _PurchasesDuration = new HashMap<>();

        _PurchasesDuration.put("com.orb.sgdd1", 1);
        _PurchasesDuration.put("com.orb.sgdd12", 12);

        _RootView = inflater.inflate(R.layout.fragment_subscription, container, false);
        return _RootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView nameTextView = (TextView) _RootView.findViewById(R.id.CompleteNameTextView);

        // The paid date is expected as yyyy-MM-dd; if parsing fails, paiddt stays null and no
        // expiry line is shown.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date paiddt = null;
        try {
            paiddt = df.parse(_UserModel.getProfile().getPaid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String textadd = "";
        // parse yields midnight at the start of the paid day, so from the first moment of that day
        // new Date() is after it and the expiry line is hidden.
        if(paiddt != null && !(new Date()).after(paiddt))
        {
            textadd = "Your subscription expires on " + _UserModel.getProfile().getPaid();
        }

        // The nickname is preferred; the search name is used only when the nickname is null.
        nameTextView.setText(getString(R.string.hy) + " " + (_UserModel.getProfile().getNickname() != null ? _UserModel.getProfile().getNickname(): _UserModel.getProfile().getSearchName())
                + " " + getString(R.string.subscription_text) + "\n "  + textadd);

        _OneMonthSubscription = (LinearLayout) _RootView.findViewById(R.id.oneMonthLinearLayout);
        _OneMonthSubscription.setOnClickListener(PurchaseListener);
        _OneYearSubscription = (LinearLayout) _RootView.findViewById(R.id.oneYearLinearLayout);
        _OneYearSubscription.setOnClickListener(PurchaseListener);

        // The parent activity owns the billing setup; this fragment never creates its own helper.
        _Helper = _ParentActivity._Helper;
        _BillingType = _ParentActivity._BillingType;
    }

    View.OnClickListener PurchaseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Checks run in order: already subscribed, subscriptions unsupported, then a missing
            // helper or an earlier "error"; the first match shows its message and stops.
            if (_BillingType.equals("com.orb.sgdd1") || _BillingType.equals("com.orb.sgdd12")) {
                showError(getString(R.string.already_subscribed));
                return;
            }

            // Check if subscriptions are supported.
            if (_Helper != null && !_Helper.subscriptionsSupported()) {
                showError(getString(R.string.subscription_not_supported));
                return;
            }

            if (_Helper == null || _BillingType.equals("error")) {
                showError(getString(R.string.generic_error));
                return;
            }

            // flagEndAsync clears the helper's in-progress flag so a new launch is not refused as
            // an async operation already running.
            _Helper.flagEndAsync();

            try {
                // Employing the user id as a payload
                String payload = _UserModel.getProfile().getId();
                // getRequestType maps the clicked view to its SKU; the user id payload is checked
                // later by verifyDeveloperPayload.
                _Helper.launchPurchaseFlow(getActivity(), getRequestType(v), "subs", RC_REQUEST, PurchaseFinishedListener, payload);
            }
            catch (NullPointerException e) {
                showError(getString(R.string.unable_purchase_flow) + "\n" + getString(R.string.generic_error));
            }
            catch (IllegalStateException e) {
                showError(getString(R.string.unable_purchase_flow) + "\n" + getString(R.string.error_purchase_started));
                Log.i(LOG_TAG, e.toString());
            }
        }
    };

    /**
     *
     * @param v - clicked subscription view
     * @return request - type of purchase
     */
    private String getRequestType(View v) {
        String request = "";

        // Matches by view identity against the two stored layouts; any other view yields an empty
        // string.
        if (v == _OneMonthSubscription) {
            request = "com.orb.sgdd1";
        }
        else if (v == _OneYearSubscription) {
            request = "com.orb.sgdd12";
        }

        return request;
    }

    private void showError(String text) {
        showDialog(getResources().getString(R.string.error), text);
    }

    private void showDialog(String title, String text) {
        CustomWhiteDialog errorDialog = new CustomWhiteDialog(getActivity(), text, title);
        errorDialog.setDismissButton();
        errorDialog.show();
    }

    /**
     * The only button dismisses the dialog and opens ActivityLogin.
     */
    private void showSuccessDialog(String title, String text) {
        final CustomWhiteDialog successDialog = new CustomWhiteDialog(getActivity(), text, title);
        successDialog.setFirstButton(getString(R.string.activate_account), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                startActivity(new Intent(getActivity(), ActivityLogin.class));
            }
        });
        successDialog.show();
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener PurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(LOG_TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (_Helper == null) {
                // "error" is stored in both the fragment and the parent, so later clicks here show
                // the generic error.
                _BillingType = "error";
                _ParentActivity.setBillingType(_BillingType);
                showError(getString(R.string.generic_error));
                return;
            }

            if (result.isFailure()) {
                _BillingType = "error";
                _ParentActivity.setBillingType(_BillingType);
                showError(getString(R.string.purchase_failed));
                return;
            }

            // Payload checking is left to the parent; on a mismatch the billing type is left
            // unchanged.
            if (!_ParentActivity.verifyDeveloperPayload(purchase)) {
                showError(getString(R.string.authenticating_faild));
                return;
            }

            // Only the two known SKUs go on, since getAmount and getDuration have entries for just
            // those.
            if (!purchase.getSku().equals("com.orb.sgdd1") && !purchase.getSku().equals("com.orb.sgdd12")) {
                showError(getString(R.string.generic_error));
                return;
            }

            // Moving the billing type upwards in the parent
            _BillingType = purchase.getSku();
            _ParentActivity.setBillingType(_BillingType);

            // Saving it to prefs
            SharedPreferencesService prefs = SharedPreferencesService.getInstance(_ParentActivity);
            // Stored per user id under "userPaidForSubscription".
            prefs.setUserSetting(_UserModel.getProfile().getId(), "userPaidForSubscription", _BillingType);

            // Informing the user of the successful purchase
            showSuccessDialog(getString(R.string.success_exclamation), getString(R.string.purchase_successful));

            // Moving the purchase info to the server
            subscribeUserOnServer();
        }
    };

    /**
     * Sends id, encoded id, amount, duration and brand to "newsubm", with this fragment receiving
     * the reply; for "com.orb.sgdd1" amount is "19.99" and duration "1".
     */
    private void subscribeUserOnServer() {

        HashMap<String, String> _Parameters = new HashMap<>();
        _Parameters.put("id", _UserModel.getProfile().getId());
        _Parameters.put("idenc", DataUtils.getInstance().encodeId(_UserModel.getProfile().getId()));
        _Parameters.put("amount", getAmount());
        _Parameters.put("duration", getDuration() + "");
        _Parameters.put("brand", _UserModel.getProfile().getBrand());

        HttpClass _Http = new HttpClass(getActivity());
        _Http.setOnHttpCallEventsListener(this);
        _Http.sendRequest("newsubm", _Parameters);
    }

    /**
     * Looks up by the current billing type, so it is only meaningful after _BillingType is set to
     * a known SKU.
     */
    private String getAmount() {
        return _PurchasesAmount.get(_BillingType);
    }

    private int getDuration() {
        return _PurchasesDuration.get(_BillingType);
    }

    /**
     * New paid date is today plus the duration in months, e.g. one month ahead for
     * "com.orb.sgdd1", formatted yyyy-MM-dd to match the format onActivityCreated parses; it is
     * stored only in the in-memory profile.
     */
    @Override
    public void onSuccess(String result) {
        Calendar cal = Calendar.getInstance();
        cal.getTimeInMillis();
        cal.add(Calendar.MONTH, getDuration());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Log.i(LOG_TAG, "success subscribing: " + sdf.format(cal.getTime()));
        _UserModel.getProfile().setPaid(sdf.format(cal.getTime()));
    }

    /**
     * A server error leaves the profile's paid date unchanged.
     */
    @Override
    public void onError(String error) {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(LOG_TAG, "Fragment onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(LOG_TAG, "Fragment onPause");
    }
}
