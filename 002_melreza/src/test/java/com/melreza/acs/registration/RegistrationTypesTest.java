/*
 * Checks that application types read their name, display name and description from a resource
 * bundle, that binding types resolve by value and come back from serialization as the same
 * constant, and that VersionInfo splits a combined version string into spec and implementation
 * parts and joins them again.
 */
package com.melreza.acs.registration;

import static org.junit.Assert.*;

import com.melreza.acs.scheduling.TaskStatusTest;

import org.junit.Test;

public class RegistrationTypesTest
{
  @Test
  public void applicationTypesFromBundle()
  {
    assertEquals("DSQSSVR", ASBApplicationType.MELREZA_DS_SERVER.getName());
    assertEquals("DS Server", ASBApplicationType.MELREZA_PX_SERVER.getDisplayName());
    assertEquals("An unknown application", ASBApplicationType.NONE.getDescription());
    assertNotNull(ASBApplicationType.OTHER);
    assertNotNull(ASBApplicationType.MELREZA);

    // The bundle defines four types; an unknown name gives null, and a bundle that cannot be found
    // gives an empty array rather than an exception.
    ASBApplicationType[] all = ASBApplicationType.getAllApplicationTypesFromFile();
    assertEquals(4, all.length);
    assertNull(ASBApplicationType.getApplicationTypeFromFile("UNKNOWN"));
    assertEquals(0, ASBApplicationType.getAllApplicationTypesFromFile(ASBApplicationType.class, "no.such.bundle").length);
    try
    {
      // An empty name is refused outright instead of being looked up.
      ASBApplicationType.getApplicationTypeFromFile("");
      fail();
    }
    catch (IllegalArgumentException expected)
    {
    }
  }

  @Test
  public void bindingTypeAndVersionInfo() throws Exception
  {
    assertSame(ASBBindingType.EJB, ASBBindingType.fromValue("EJB"));
    // readResolve keeps the single instance that callers compare with ==.
    assertSame(ASBBindingType.EJB, TaskStatusTest.roundTrip(ASBBindingType.EJB));
    try
    {
      ASBBindingType.fromString("UNKNOWN");
      fail();
    }
    catch (IllegalArgumentException expected)
    {
    }

    // "8.7 build 42" splits into spec "8.7" and impl "build 42"; a string with no implementation
    // part yields a null impl version.
    VersionInfo vi = new VersionInfo("node1", "8.7 build 42");
    assertEquals("8.7", vi.getSpecVersion());
    assertEquals("build 42", vi.getImplVersion());
    assertEquals("8.7 build 42", VersionInfo.getVersion(vi.getSpecVersion(), vi.getImplVersion()));
    assertEquals("8.7", VersionInfo.getSpecVersion("8.7"));
    assertNull(VersionInfo.getImplVersion("8.7"));
  }
}
