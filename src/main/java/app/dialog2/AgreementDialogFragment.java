/*
 * Shows an agreement message whose text comes from a string resource with three HTML links filled
 * in from the ConfigProvider component, and makes those links tappable. onCreateView inflates the
 * layout and then calls bindButtons, which sets the text; onCreateDialog supplies a
 * BackAwareDialog so the back key runs this fragment's cancel listener.
 */
package app.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterel.compactcassette.R;

import app.core.SortHelper;
import app.core.ConfigProvider;
import logging.ErrorLogger;

public class AgreementDialogFragment extends BaseDialog {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BackAwareDialog(this, getActivity(), getTheme());
    }

    @Override
    public final void bindButtons() {
        super.bindButtons();
        try {
            TextView msgView = (TextView) this.rootView.findViewById(
                    R.id.txtMessage);
            ConfigProvider cfg = SortHelper
                    .getComponent(ConfigProvider.class);
            // With no ConfigProvider registered, the layout's own message text stays in place.
            if (cfg != null) {
                msgView.setText(Html.fromHtml(buildAgreementText(cfg)));
                // Without LinkMovementMethod the anchors would render but taps on them would do
                // nothing.
                msgView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public final String buildAgreementText(ConfigProvider cfg) {
        try {
            // The arguments come in three pairs of opening anchor and "</a>". Any exception while
            // formatting is logged, and the resource without links is returned instead.
            return String.format(getString(R.string.agreement_message),
                wrapLink(cfg.getLabel()), "</a>",
                wrapLink(cfg.getName()), "</a>",
                wrapLink(cfg.getLabel()), "</a>");
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            return getString(R.string.agreement_message_template_wo_links);
        }
    }

    /**
     * Builds only the opening tag: wrapLink("x") gives <a href="x">, and the closing tag is passed
     * to the format call separately.
     */
    public static String wrapLink(String url) {
        return "<a href=\"" + url + "\">";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(
                R.layout.dialog_agreement, null);
        bindButtons();
        return this.rootView;
    }
}
