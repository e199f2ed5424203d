/*
 * Classifies an ad source string and reports the outcome through a listener that must be set
 * before load. Text not starting with '<' is taken as a URL; anything else is parsed as a VAST
 * document. A Wrapper yields its tag URI, and an InLine ad is turned into an AdResponse by
 * parseInLine and stored before onSuccess, where the listener reads it back with getResponse. Any
 * exception inside load, including a bad URL or malformed XML, ends in onError with SERVER_ERROR.
 */
package jp.obnotia.vamp.player.model;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.obnotia.vamp.player.VAMPPlayerError;

/**
 * 広告の URL か、取得した VAST ドキュメントを読み込みます。
 * <ol>
 *   <li>URL、または VAST の Wrapper の場合は {@link FetchListener#onUrl(URL)} を呼び出します。</li>
 *   <li>InLine の広告は {@link AdResponse} にして {@link FetchListener#onSuccess(AdResponseFetcher)} を呼び出します。</li>
 *   <li>URL でも VAST でもない場合や、広告が無い場合は {@link FetchListener#onError} を呼び出します。</li>
 * </ol>
 */
public class AdResponseFetcher {

    public interface FetchListener {
        void onUrl(URL url);

        void onSuccess(AdResponseFetcher fetcher);

        void onError(AdResponseFetcher fetcher, VAMPPlayerError error, String message);
    }

    private FetchListener listener;

    /**
     * Set only on success; null after any other outcome.
     */
    private AdResponse response;

    public AdResponseFetcher() {
    }

    public void setListener(FetchListener listener) {
        this.listener = listener;
    }

    public AdResponse getResponse() {
        return response;
    }

    public void load(String source) {
        // Cleared first so that a failed or redirected load never leaves the previous ad readable.
        response = null;
        // Null becomes an empty string, which is not a valid URL and so ends in onError.
        String text = (source == null) ? "" : source.trim();
        try {
            // A plain address goes straight to onUrl without being fetched here; only text opening
            // with '<' is parsed as XML.
            if (!text.startsWith("<")) {
                listener.onUrl(new URL(text));
                return;
            }
            Element vast = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(text))).getDocumentElement();
            // first searches all descendants, so this is the first Ad anywhere under the root.
            Element ad = first(vast, "Ad");
            if (!"VAST".equals(vast.getTagName()) || ad == null) {
                listener.onError(this, VAMPPlayerError.SERVER_ERROR, "No ad in the VAST document.");
                return;
            }
            Element wrapper = first(ad, "Wrapper");
            if (wrapper != null) {
                // A missing VASTAdTagURI gives a null URL string, which fails and is reported
                // through onError.
                listener.onUrl(new URL(text(first(wrapper, "VASTAdTagURI"))));
                return;
            }
            // An Ad without InLine passes null to parseInLine, and the resulting failure also ends
            // in onError.
            AdResponse ar = parseInLine(first(ad, "InLine"));
            // MediaFiles with bad URLs were skipped, so an ad whose every MediaFile was unusable
            // is rejected here as well.
            if (ar.getMediaFiles().isEmpty()) {
                listener.onError(this, VAMPPlayerError.SERVER_ERROR, "No MediaFile in the VAST document.");
                return;
            }
            response = ar;
            listener.onSuccess(this);
        } catch (Exception e) {
            listener.onError(this, VAMPPlayerError.SERVER_ERROR, "Invalid VAST: " + e.getMessage());
        }
    }

    /**
     * Builds the response from one InLine element: AdSystem as the network, Extension types apc
     * and userId, each usable MediaFile as a playable file, and each Companion as an end card
     * candidate. When several userId Extensions exist, the last one wins.
     */
    private static AdResponse parseInLine(Element inline) {
        AdInfo info = new AdInfo();
        info.adNetwork = text(first(inline, "AdSystem"));
        String userId = null;
        NodeList list = inline.getElementsByTagName("Extension");
        for (int i = 0; i < list.getLength(); i++) {
            Element ext = (Element) list.item(i);
            if ("apc".equals(ext.getAttribute("type"))) {
                info.apc = true;
            } else if ("userId".equals(ext.getAttribute("type"))) {
                userId = text(ext);
            }
        }
        AdResponse ar = new AdResponse(info, userId);

        list = inline.getElementsByTagName("MediaFile");
        for (int i = 0; i < list.getLength(); i++) {
            Element mf = (Element) list.item(i);
            try {
                // Only a bad URL skips a single MediaFile; a non-numeric width or height is not
                // caught here and fails the whole load.
                ar.getMediaFiles().add(new MediaFile(mf.getAttribute("type"), new URL(text(mf)),
                        intAttr(mf, "width"), intAttr(mf, "height")));
            } catch (MalformedURLException e) {
                // URL の無い MediaFile は使えないので読み飛ばす
            }
        }

        list = inline.getElementsByTagName("Companion");
        for (int i = 0; i < list.getLength(); i++) {
            Element c = (Element) list.item(i);
            AdInfo card = new AdInfo();
            card.width = intAttr(c, "width");
            card.height = intAttr(c, "height");
            // Only renderingMode "end-card" marks the preferred card; absent attributes read as
            // empty strings and missing resources as null.
            card.preferred = "end-card".equals(c.getAttribute("renderingMode"));
            card.adSdk = c.getAttribute("apiFramework");
            card.resourceUrl = text(first(c, "StaticResource"));
            card.pageUrl = text(first(c, "IFrameResource"));
            ar.getEndCards().add(card);
        }
        return ar;
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent.getElementsByTagName(tag);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    private static String text(Element e) {
        // Null for a missing element, so optional children need no check at the call site.
        return (e == null) ? null : e.getTextContent().trim();
    }

    private static int intAttr(Element e, String name) {
        String v = e.getAttribute(name);
        // An absent attribute reads as "" and gives 0; surrounding spaces are trimmed before
        // parsing.
        return (v.length() == 0) ? 0 : Integer.parseInt(v.trim());
    }
}
