/*
 * Embeds a ui4j WebKit browser page in a Swing-hostable JavaFX panel and lets callers load
 * addresses, run JavaScript, poll the page's DOM for elements and move cookies in and out. The
 * constructor builds the engine and installs one cookie manager as the JVM-wide default
 * CookieHandler, so every cookie method here reads or writes that one shared store. The browser,
 * page and cookieManager fields are shared by all methods, and page stays null until loadUrl
 * creates it.
 */
package org.jb2011.lnf.beautyeye.component;

import com.renrifen.http.HttpClient.Cookie;
import com.renrifen.http.HttpClient2;

import io.webfolder.ui4j.api.browser.BrowserEngine;
import io.webfolder.ui4j.api.browser.BrowserFactory;
import io.webfolder.ui4j.api.dom.Document;
import io.webfolder.ui4j.api.dom.Element;
import io.webfolder.ui4j.webkit.dom.WebKitPage;

import java.net.CookieHandler;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;

public class BJWebView extends JFXPanel {

    private static final long serialVersionUID = 1L;
    public BrowserEngine browser;
    public WebKitPage page;
    public HttpClient2.MyCookieManager cookieManager;
    private Scene scene;

    public BJWebView() {
        // This JDK property lets HttpURLConnection send headers it normally blocks, such as Host
        // or Origin.
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        // The following lines use browser at once, so this relies on runAndWait returning only
        // after the lambda has assigned it.
        ToolGUI.runAndWait(() -> browser = BrowserFactory.getWebKit());
        cookieManager = new HttpClient2.MyCookieManager();
        browser.clearCookies();
        // The manager becomes the process-wide default, so it replaces any handler set before and
        // affects every java.net HTTP request, not only this view.
        CookieHandler.setDefault(cookieManager);
    }

    public void loadUrl(String url) {
        // Only the first call creates the page through navigate. Later calls load through the
        // existing engine, so getURL, getDocument, executeJS and dispose need loadUrl to have run
        // once. Either way an address without a scheme is loaded over http.
        if (page == null) {
            page = (WebKitPage) browser.navigate(url.startsWith("http") ? url : "http://" + url);
            scene = page.getScene();
            // setScene goes through Platform.runLater so the JavaFX scene is attached on the FX
            // application thread.
            Platform.runLater(new Runnable() {

                public void run() {
                    setScene(scene);

                }
            });
        } else {
            Platform.runLater(new Runnable() {

                @Override
                public void run() {
                    if (!url.startsWith("http")) {
                        page.getEngine().load("http://" + url);
                    } else {
                        page.getEngine().load(url);
                    }
                }
            });
        }
    }

    /**
     * Replaces the store's contents, unlike the addCookies overloads, which keep existing entries.
     */
    public BJWebView setCookies(ArrayList<Cookie> cookies) {
        clearCookies();
        addCookies(cookies);
        return this;
    }

    public BJWebView addCookies(Cookie... cookies) {
        for (Cookie cookie : cookies) {
            addCookie(cookie);
        }
        return this;
    }

    /**
     * A time of zero or less becomes Long.MAX_VALUE, so such a cookie is kept rather than deleted.
     * A malformed url makes new URI throw; the exception is printed, the cookie is dropped and the
     * method still returns this.
     */
    public BJWebView addCookie(String url, String name, String value, String domain, String path, long time, boolean secure, boolean httpOnly) {
        HttpCookie tempCookie = new HttpCookie(name, value);
        tempCookie.setDomain(domain);
        tempCookie.setMaxAge(time > 0 ? time : Long.MAX_VALUE);
        tempCookie.setPath(path);
        tempCookie.setSecure(secure);
        tempCookie.setHttpOnly(httpOnly);
        try {
            cookieManager.getCookieStore().add(new URI(url), tempCookie);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Copies the fields of the library Cookie into an HttpCookie, mapping a non-positive timeStamp
     * to Long.MAX_VALUE as the other overload does.
     */
    public BJWebView addCookie(Cookie cookie) {
        HttpCookie tempCookie = new HttpCookie(cookie.name, cookie.value);
        tempCookie.setComment(cookie.comment);
        tempCookie.setDomain(cookie.domain);
        tempCookie.setMaxAge(cookie.timeStamp > 0 ? cookie.timeStamp : Long.MAX_VALUE);
        tempCookie.setPath(cookie.path);
        tempCookie.setSecure(cookie.secure);
        try {
            cookieManager.getCookieStore().add(new URI(""), tempCookie);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public BJWebView addCookies(ArrayList<Cookie> cookies) {
        cookies.forEach(cookie -> {
            addCookie(cookie);
        });
        return this;
    }

    public BJWebView clearCookies() {
        cookieManager.getCookieStore().removeAll();
        return this;
    }

    public String getURL() {
        return page.getEngine().getLocation();
    }

    public Document getDocument() {
        return page.getDocument();
    }

    /**
     * Lambdas cannot assign a local variable, so the AtomicReference carries the script's result
     * out of the runnable and is read after runAndWait returns.
     */
    public Object executeJS(String script) {
        AtomicReference<Object> result = new AtomicReference<Object>();
        ToolGUI.runAndWait(new Runnable() {
            public void run() {
                result.set(page.executeScript(script));
            }
        });
        return result.get();
    }

    public String getHtml() {
        return (String) executeJS("document.documentElement.outerHTML");
    }

    /**
     * Maps the opposite way to addCookie: a max age of zero or less, such as HttpCookie's -1 for
     * session cookies, comes back as Long.MAX_VALUE.
     */
    public ArrayList<Cookie> getCookies() {
        ArrayList<Cookie> cookies = new ArrayList<>();
        cookieManager.getCookieStore().getCookies().forEach(cookie -> {
            Cookie cookieTemp = new Cookie(cookie.getName(), cookie.getValue());
            cookieTemp.comment = cookie.getComment();
            cookieTemp.timeStamp = cookie.getMaxAge() > 0 ? cookie.getMaxAge() : Long.MAX_VALUE;
            cookieTemp.domain = cookie.getDomain();
            cookieTemp.path = cookie.getPath();
            cookieTemp.secure = cookie.getSecure();
            cookies.add(cookieTemp);
        });
        return cookies;
    }

    public Element findElementById(String id) {
        return findElementById(id, 300);
    }

    /**
     * One count budget covers both phases. Each failed try waits through ToolGUI.delay(1). If the
     * document appears on the sixth try, count is 294 and the query runs up to 295 times. If no
     * document ever appears, count ends at -1 and a single pass returns null.
     */
    public Element findElementById(String id, int count) {
        Document document = null;
        while (count-- > 0) {
            document = getDocument();
            if (document != null) {
                break;
            }
            ToolGUI.delay(1);
        }
        Element element = null;
        do {
            // An attribute selector is used instead of #id, so ids that are not valid CSS
            // identifiers, such as ones starting with a digit, still match.
            element = document == null ? null : document.query("[id='" + id + "']").orElse(null);
            if (element != null) {
                return element;
            }
            ToolGUI.delay(1);
        } while (count-- > 0);
        return element;
    }

    public Element findElementByAttr(String tagName, String attrName, String attrValue) {
        return findElementByAttr(tagName, attrName, attrValue, 300);
    }

    /**
     * Polls like findElementById, with the same shared count budget, but matches the selector
     * tagName[attrName='attrValue'].
     */
    public Element findElementByAttr(String tagName, String attrName, String attrValue, int count) {
        Document document = null;
        while (count-- > 0) {
            document = getDocument();
            if (document != null) {
                break;
            }
            ToolGUI.delay(1);
        }
        Element element = null;
        do {
            element = document == null ? null : document.query(tagName + "[" + attrName + "='" + attrValue + "']").orElse(null);
            if (element != null) {
                return element;
            }
            ToolGUI.delay(1);
        } while (count-- > 0);
        return element;
    }

    public BJWebView bounds(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        return this;
    }

    /**
     * Closes the page before shutting down the engine that owns it, and needs loadUrl to have
     * created page first.
     */
    public void dispose() {
        page.close();
        browser.shutdown();
    }

}
