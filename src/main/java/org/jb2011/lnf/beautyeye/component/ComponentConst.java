/*
 * Holds shared application-wide constants and mutable settings for the Swing components: toolbar
 * icons, file paths under the working directory, colour palettes, screen size, the window icon and
 * the window name. Static field initializers run top to bottom when the class is first used, so
 * the icons are read before the static block runs. That block then sets the UI font, creates the
 * temp and file directories, starts the BeautyEye look and feel, loads the avatar and the
 * key=value settings from jre/bin/server/jvm.conf, and reads the logo. Frames register through
 * addFrame so that setIcon can later change the icon of every registered frame at once.
 */
package org.jb2011.lnf.beautyeye.component;

import com.renrifen.craky.util.Util;
import com.renrifen.gui.utils.BaseUtils;
import com.renrifen.gui.utils.FileUtils;
import com.renrifen.gui.utils.StringUtils;
import com.modnut.framework2.tool.ToolStr;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.jb2011.lnf.beautyeye.BeautyEyeLNFHelper;
import org.jb2011.lnf.beautyeye.widget.border.BEDashedRoundRecBorder;

public class ComponentConst {
    //图片常量
    public static final BufferedImage SEARCH_ICON = getImageIcon("search.png");
    /**
     * Like SEARCH_ICON above, each icon is loaded once during class initialization through
     * getImageIcon and is null when its file is missing or unreadable, so callers must check for
     * null before drawing.
     */
    public static final BufferedImage ADD_ICON = getImageIcon("add.png");
    public static final BufferedImage ADD1_ICON = getImageIcon("add1.png");
    public static final BufferedImage CLEAR_ICON = getImageIcon("clear.png");
    public static final BufferedImage COPY_ICON = getImageIcon("copy.png");
    public static final BufferedImage DELETE_ICON = getImageIcon("delete.png");
    public static final BufferedImage DOWNLOAD_ICON = getImageIcon("download.png");
    public static final BufferedImage DRAFT_ICON = getImageIcon("draft.png");
    public static final BufferedImage FILTER_ICON = getImageIcon("filter.png");
    public static final BufferedImage GOODS_ICON = getImageIcon("goods.png");
    public static final BufferedImage HOT_ICON = getImageIcon("hot.png");
    public static final BufferedImage IMPORT_ICON = getImageIcon("import.png");
    public static final BufferedImage IMPORTANT_ICON = getImageIcon("important.png");
    public static final BufferedImage MANAGE_ICON = getImageIcon("manage.png");
    public static final BufferedImage MARK_ICON = getImageIcon("mark.png");
    public static final BufferedImage ORDER_ICON = getImageIcon("order.png");
    public static final BufferedImage OUTPUT_ICON = getImageIcon("output.png");
    public static final BufferedImage PIN_ICON = getImageIcon("pin.png");
    public static final BufferedImage SAFE_ICON = getImageIcon("safe.png");
    public static final BufferedImage SELECT_ALL_ICON = getImageIcon("select_all.png");
    public static final BufferedImage SELECT_REVERT_ICON = getImageIcon("select_revert.png");
    public static final BufferedImage SETTING_ICON = getImageIcon("setting.png");
    public static final BufferedImage STOP_ICON = getImageIcon("stop.png");
    public static final BufferedImage STORE_ICON = getImageIcon("store.png");
    public static final BufferedImage TAO_ICON = getImageIcon("tao.png");
    public static final BufferedImage TMALL_ICON = getImageIcon("tmall.png");
    public static final BufferedImage UPLOAD_ICON = getImageIcon("upload.png");
    /**
     * Read last in the static block from image/logo_in.png under the working directory; it stays
     * null if that read or any earlier step in the block throws.
     */
    public static BufferedImage LOGO;
    //数据配置
    public static final String APP_CLIENT = "app_client";
    public static String CLASS_LOADER_PATH = null;
    //存储配置
    public static String BASE_CONF_PATH = System.getProperty("user.dir") + File.separator;
    public static final String TEMP_DIR = BASE_CONF_PATH + "temp" + File.separator;
    public static String BASE_CONF_FILE = BASE_CONF_PATH + "file" + File.separator;
    public static final Charset CHARSET = Charset.forName("utf8");
    //配色
    public static Color[] NORMAL = new Color[]{
            new Color(248, 248, 248),
            new Color(255, 255, 255),
            new Color(240, 240, 240),
            new Color(30, 30, 30),
            new Color(206, 206, 206),
    };
    /**
     * Like NORMAL above, this and each following palette holds five colours in matching slots;
     * slot 3 is white here and in every later palette, while NORMAL's slot 3 is near-black (30,
     * 30, 30).
     */
    public static Color[] PRIMARY = new Color[]{
            new Color(27, 154, 247),
            new Color(76, 176, 249),
            new Color(39, 152, 235),
            new Color(255, 255, 255),
            new Color(20, 140, 225),
    };
    public static Color[] SUCCEED = new Color[]{
            new Color(71, 217, 155),
            new Color(75, 227, 162),
            new Color(65, 207, 143),
            new Color(255, 255, 255),
            new Color(68, 213, 152),
    };
    public static Color[] WARN = new Color[]{
            new Color(254, 174, 27),
            new Color(254, 192, 78),
            new Color(243, 171, 38),
            new Color(255, 255, 255),
            new Color(220, 150, 16),
    };
    public static Color[] ERROR = new Color[]{
            new Color(255, 67, 81),
            new Color(255, 88, 100),
            new Color(246, 76, 89),
            new Color(255, 255, 255),
            new Color(225, 55, 65),
    };
    public static Color[] PURPLE = new Color[]{
            new Color(123, 114, 233),
            new Color(138, 132, 248),
            new Color(130, 122, 225),
            new Color(255, 255, 255),
            new Color(95, 90, 185),
    };
    public static Color[] BLUE = new Color[]{
            new Color(96, 125, 229),
            new Color(106, 138, 238),
            new Color(90, 118, 215),
            new Color(255, 255, 255),
            new Color(92, 120, 220),
    };
    public static Color normalF = new Color(0x060606);
    public static Color succeedF = new Color(35, 200, 46);
    public static Color warnF = new Color(255, 147, 28);
    public static Color errorF = new Color(252, 27, 7);
    public static Color normalB = new Color(0xffffff);
    public static Color primaryB = new Color(0xd9edf6);
    public static Color successB = new Color(0xdef0d8);
    public static Color warnB = new Color(0xfdf8e4);
    public static Color errorB = new Color(0xf2dedf);
    public static Color white = new Color(255, 255, 255);
    public static Color defaultBack = new Color(252, 252, 252);
    public static Color defaultBorderColor = new Color(206, 206, 206);
    /**
     * Built from defaultBorderColor when the class loads, so that field must stay declared above
     * this one, and reassigning it later does not recolour this border.
     */
    public static Border defaultBorder = new BEDashedRoundRecBorder(defaultBorderColor);
    public static Cursor HAND = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    //尺寸
    public static double width = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
    public static double height = Toolkit.getDefaultToolkit().getScreenSize().getHeight() - 30;
    //头像
    public static Image MAIN;
    //窗口尾巴
    public static String titleTail = "";
    //窗体
    private static ArrayList<BaseFrame> frames = new ArrayList<>();
    //jvm配置
    public static HashMap<String, String> map = new HashMap<>();
    /**
     * Default window name, replaced by the value of the name key from jvm.conf when that key is
     * present.
     */
    public static String NAME = "阿拉丁淘客工具箱";

    static {
        // One try covers the whole block: the first exception is printed and every later step is
        // skipped, so a failing avatar read, for example, leaves map empty, NAME at its default
        // and LOGO null.
        try {
            Util.setUIFont();
            // The directories are created before the cleanup thread below is started.
            FileUtils.createDictory(TEMP_DIR);
            FileUtils.createDictory(BASE_CONF_FILE);
            BeautyEyeLNFHelper.frameBorderStyle = BeautyEyeLNFHelper.FrameBorderStyle.osLookAndFeelDecorated;
            UIManager.put("RootPane.setupButtonVisible", false);
            BeautyEyeLNFHelper.translucencyAtFrameInactive = false;
            BeautyEyeLNFHelper.launchBeautyEyeLNF();
            // Resolves to <working dir>/image/avatar.png; MAIN stays null when the file is absent.
            File file = getFile("image", "avatar.png");
            if (file.exists()) {
                MAIN = ImageIO.read(file);
            }
            file = getFile("jre", "bin", "server", "jvm.conf");
            if (file.exists()) {
                ArrayList<String> lines = FileUtils.readFileByLines(file);
                // A line such as name=Tool stores key name with value Tool; lines that don't split
                // into exactly two parts are skipped, and a repeated key keeps its last value.
                lines.forEach(line -> {
                    ArrayList<String> kv = StringUtils.split(line, "=");
                    if (kv.size() == 2) {
                        map.put(kv.get(0), kv.get(1));
                    }
                });
            }
            if (map.containsKey("name")) {
                NAME = map.get("name");
            }
            // Temp-file cleanup runs on its own thread, so class initialization does not wait for
            // it.
            new Thread(() -> {
                BaseUtils.clearTempFiles();
            }).start();
            // Unlike the avatar there is no existence check, so a missing logo makes ImageIO.read
            // throw; because this is the last step, only LOGO is affected.
            LOGO = ImageIO.read(new File(getPath("image", "logo_in.png")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum LIST_TYPE {
        NORMAL,
        SUCCESS,
        WARN,
        ERRO,
        PRIMARY
    }

    /**
     * Synchronized so that concurrent registrations don't interleave on the list; nothing in this
     * class removes a frame once added.
     */
    public static synchronized void addFrame(BaseFrame frame) {
        frames.add(frame);
    }

    /**
     * 初始化图标
     */
    public static void setIcon(Image image) {
        // Stores the image as MAIN and applies it to every frame registered so far; frames added
        // afterwards are not updated by this call.
        ComponentConst.MAIN = image;
        for (BaseFrame frame : frames) {
            frame.setIconImage(image);
        }
    }

    /**
     * 获取文件的绝对路径
     */
    public static String getPath(String... paths) {
        // Appends each part and a separator to BASE_CONF_PATH, then cuts the last character; with
        // working directory /app, getPath("image", "a.png") builds /app/image/a.png/ and returns
        // /app/image/a.png, and with no parts it returns /app.
        String result = BASE_CONF_PATH;
        for (String path : paths) {
            result += path + File.separator;
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * 获取文件
     */
    public static File getFile(String... paths) {
        // Only builds the File object; it does not check that the path exists.
        String result = getPath(paths);
        return new File(result);
    }

    /**
     * Reads from an images folder under the class-path root and returns null when the file is
     * missing or unreadable. The root is resolved once into a path of this system; run from a jar
     * there is no such root and the folder is looked for under the working directory.
     */
    private static BufferedImage getImageIcon(String name) {
        if (CLASS_LOADER_PATH == null) {
            // Asking the class loader for "" gives the class-path root when classes are loaded
            // from a directory.
            URL root = ComponentConst.class.getClassLoader().getResource("");
            // URL-decoding turns escapes such as %20 back into plain characters so the path
            // matches the file system.
            CLASS_LOADER_PATH = root == null ? "" : new File(ToolStr.URLDecode(root.getPath())).getPath() + File.separator;
        }
        try {
            File file = new File(CLASS_LOADER_PATH + "images" + File.separator + name);
            // A missing file returns null before ImageIO.read is tried; ImageIO.read itself also
            // returns null for a format it cannot decode.
            if (!file.exists()) {
                return null;
            }
            return ImageIO.read(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
