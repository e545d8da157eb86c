/*
 * Parses the modules json through ModuleDetails.parseModulesContent, then checks the fields of the
 * result, the inputs that give null and verifyModuleInfoListing. Finally it asks
 * ModuleInfoManagerService about the test app, which ships no such json. CONTENT holds one
 * built-in module with a dependency and one downloadable module with its version, address,
 * checksum and size.
 */
package com.huawei.android.bundlebase.moduleinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The modules json: what makes it usable, how each module reads, and when the listing is valid.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleDetailsTest {
    /**
     * updateModules has an empty name next to "story"; the parsed list keeps only "story".
     */
    private static final String CONTENT = "{\"appBundleId\":\"b1\",\"appVersionName\":\"12.0\","
        + "\"abiFilters\":[\"arm64-v8a\"],\"updateModules\":[\"story\",\"\"],\"modules\":["
        + "{\"moduleName\":\"story\",\"builtIn\":true,\"dependencies\":[\"base\"]},"
        + "{\"moduleName\":\"moments\",\"version\":\"3\",\"url\":\"https://cdn.example/m.zip\",\"md5\":\"ab\","
        + "\"size\":2048}]}";

    @Test
    public void modulesReadWithTheirDependenciesAndSizes() throws Exception {
        ModuleDetails details = ModuleDetails.parseModulesContent(CONTENT);

        assertEquals("b1", details.getAppBundleId());
        assertEquals("[story]", details.getUpdateModules().toString());
        ModuleInfo story = details.getModuleInfo("story");
        assertTrue(story.isBuiltIn());
        assertEquals("[base]", story.getDependencies().toString());
        assertEquals(2048L, details.getModuleInfo("moments").getZipSize());
        // The listing passes: one module is built in, and the other has its download fields
        // present.
        assertTrue(details.verifyModuleInfoListing());
    }

    @Test
    public void contentWithoutBundleIdOrVersionIsNotUsable() throws Exception {
        // Empty text, and json that lacks either appBundleId or appVersionName, all give null
        // rather than an exception.
        assertNull(ModuleDetails.parseModulesContent(""));
        assertNull(ModuleDetails.parseModulesContent("{\"appVersionName\":\"12.0\"}"));
        assertNull(ModuleDetails.parseModulesContent("{\"appBundleId\":\"b1\"}"));
    }

    @Test
    public void aDownloadedModuleWithoutItsAddressMakesTheListingInvalid() throws Exception {
        ModuleDetails details = ModuleDetails.parseModulesContent(
            "{\"appBundleId\":\"b1\",\"appVersionName\":\"12.0\",\"modules\":[{\"moduleName\":\"moments\"}]}");

        // A module without its own version takes the app's.
        assertTrue(details.getModuleInfo("moments").toString().contains("12.0"));
        // The module has no url, so the listing check fails.
        assertFalse(details.verifyModuleInfoListing());
    }

    @Test
    public void appWithoutModulesJsonHasNoModuleInfo() {
        // The service is installed on the test app, which has no modules json, so the lookup below
        // gives null.
        ModuleInfoManagerService.install(RuntimeEnvironment.getApplication());

        assertNull(ModuleInfoManagerService.getInstance().getModuleInfo(RuntimeEnvironment.getApplication(), "story"));
    }
}
