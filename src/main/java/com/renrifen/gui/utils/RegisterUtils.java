/*
 * Reads and writes values under Windows registry keys through the com.ice.jni.registry library,
 * and reads the applied screen DPI from the current user's desktop metrics. Every Register method
 * opens a folder key and then a node below it, does one read or write, and closes both keys in
 * finally. Failures are printed and turned into null, 0 or false rather than thrown, so callers
 * must test the result.
 */
package com.renrifen.gui.utils;

import com.ice.jni.registry.RegDWordValue;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import java.net.URL;

public class RegisterUtils {
    /**
     * Shared instance; creating it loads Register, whose static block sets the library path before
     * the first registry call.
     */
    private static Register register = new Register();

    public static int getDPI() {
        String folder = "Desktop\\Windowmetrics";
        // getValue returns null on any failure; Windows' default of 96 is given then.
        RegistryValue value = register.getValue("Control Panel", folder, "AppliedDPI");
        if (value == null) {
            return 96;
        }

        // Assumes at least four bytes of data; e.g. bytes 0x78 0x00 0x00 0x00 give 120.
        byte[] data = value.getByteData();
        // little-endian DWORD
        int dpi = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
        return dpi;
    }

    /**
     * Calls getDPI once and discards the result.
     */
    public static void main(String[] args) {

        getDPI();


    }

    public static class Register {
        static {
            // Runs once, when Register is first loaded, before any registry call made through it.
            // Run from a jar there is no class-path folder, and the path is left as it is.
            URL root = Register.class.getResource("/");
            if (root != null) {
                // The path of the class-path root folder becomes java.library.path, the folder
                // searched for native libraries.
                System.setProperty("java.library.path", root.getPath());
            }
        }

        /**
         * 读取注册表信息
         */
        public RegistryValue getValue(String folder, String subKeyNode, String subKeyName) {
            RegistryValue value = null;
            RegistryKey software = null;
            RegistryKey subKey = null;
            try {
                // folder is opened under HKEY_CURRENT_USER and subKeyNode under it; any exception
                // while opening or reading is printed, and null is returned.
                software = Registry.HKEY_CURRENT_USER.openSubKey(folder);
                subKey = software.openSubKey(subKeyNode);
                value = subKey.getValue(subKeyName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(subKey, software);
            }
            return value;
        }

        /**
         * 读取注册表信息
         */
        public int getIntValue(String folder, String subKeyNode, String subKeyName) {
            int value = 0;
            RegistryKey software = null;
            RegistryKey subKey = null;
            try {
                software = Registry.HKEY_CURRENT_USER.openSubKey(folder);
                subKey = software.openSubKey(subKeyNode);
                // A value that is not a DWORD fails the cast and, like any failure, yields 0, so 0
                // cannot tell a stored zero from an error.
                value = ((RegDWordValue) subKey.getValue(subKeyName)).getData();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(subKey, software);
            }
            return value;
        }

        /**
         * 设置注册表值
         */
        public boolean setIntValue(String folder, String subKeyNode, String subKeyName, int subKeyValue) {
            RegistryKey software = null;
            RegistryKey subKey = null;
            try {
                software = Registry.HKEY_CURRENT_USER.openSubKey(folder);
                // Only the node goes through createSubKey, so it may be new, while folder is
                // opened and must already exist.
                subKey = software.createSubKey(subKeyNode, "");
                RegDWordValue value = new RegDWordValue(subKey, subKeyName);
                value.setData(subKeyValue);
                subKey.setValue(value);
                // flushKey commits the write before the keys are closed in finally.
                subKey.flushKey();
            } catch (Exception e) {
                e.printStackTrace();
                // false is returned, yet the finally block still closes whatever keys were opened.
                return false;
            } finally {
                close(subKey, software);
            }
            return true;
        }


        /**
         * 设置注册表值,或创建对应字段
         */
        public boolean setValue(String folder, String subKeyNode, String subKeyName, String subKeyValue) {
            RegistryKey software = null;
            RegistryKey subKey = null;
            try {
                software = Registry.HKEY_CURRENT_USER.openSubKey(folder);
                subKey = software.createSubKey(subKeyNode, "");
                subKey.setValue(new RegStringValue(subKey, subKeyName, subKeyValue));
                subKey.flushKey();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                close(subKey, software);
            }
            return true;
        }

        /**
         * Same steps as the first getValue but from any root key, reading the entry as a string.
         */
        public String getValue(RegistryKey rootKey, String folder, String subKeyNode, String subKeyName) {
            String value = null;
            RegistryKey software = null;
            RegistryKey subKey = null;
            try {
                software = rootKey.openSubKey(folder);
                subKey = software.openSubKey(subKeyNode);
                value = subKey.getStringValue(subKeyName);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                close(subKey, software);
            }
            return value;
        }

        /**
         * String counterpart of setValue that starts from any root key; folder must exist, and the
         * node is created as needed.
         */
        public boolean setValue(RegistryKey rootKey, String folder, String subKeyNode, String subKeyName, String subKeyValue) {
            RegistryKey rootNode = null;
            RegistryKey subKey = null;
            try {
                rootNode = rootKey.openSubKey(folder);
                subKey = rootNode.createSubKey(subKeyNode, "");
                subKey.setValue(new RegStringValue(subKey, subKeyName, subKeyValue));
                subKey.flushKey();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                close(subKey, rootNode);
            }
            return true;
        }

        /**
         * Closes the keys that were opened, the sub key first; a failed close is printed.
         */
        private static void close(RegistryKey... keys) {
            // Keys close in the order passed, node before folder. Nulls from a failed open are
            // skipped, and each close failure is printed without stopping the rest.
            for (RegistryKey key : keys) {
                if (key != null) {
                    try {
                        key.closeKey();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
