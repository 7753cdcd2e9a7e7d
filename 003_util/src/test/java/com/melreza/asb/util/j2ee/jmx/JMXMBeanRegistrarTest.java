/*
 * Registers, finds, proxies and removes standard MBeans on the platform MBean server through
 * JMXMBeanRegistrar and JMXMBeanHelper. A pattern without the name key finds a bean registered
 * under a longer name, yet an exact match wins over a longer one. A helper with no server reports
 * nothing and refuses changes, and the registrar refuses a plain String name. All tests share one
 * server, so each removes what it registers.
 */
package com.melreza.asb.util.j2ee.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;

import org.junit.Test;

import com.melreza.asb.util.registry.RegistrarException;

public class JMXMBeanRegistrarTest {
    /**
     * A standard MBean interface: its name is the implementing class's name plus "MBean". The
     * server therefore exposes Count, Label and Active as attributes and add as an operation.
     */
    public interface CounterMBean {
        int getCount();
        void setCount(int count);
        String getLabel();
        void setLabel(String label);
        boolean isActive();
        void setActive(boolean active);
        int add(int n);
    }

    public static class Counter implements CounterMBean {
        private int count;
        private String label = "c";
        private boolean active;
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public String getLabel() { return label; }
        public void setLabel(String label) { this.label = label; }
        public boolean isActive() { return active; }
        public void setActive(boolean active) { this.active = active; }
        /**
         * Changes the count and returns it, so the proxy's result and the bean's own field can be
         * checked against each other.
         */
        public int add(int n) { return count += n; }
    }

    @Test
    public void registersFindsProxiesAndUnregisters() throws Exception {
        // JMXMBeanHelper finds the server through MBeanServerFactory, so the platform server must exist
        ManagementFactory.getPlatformMBeanServer();
        JMXMBeanRegistrar registrar = new JMXMBeanRegistrar();
        ObjectName full = new ObjectName("asbtest:type=Counter,name=one");
        ObjectName partial = new ObjectName("asbtest:type=Counter");
        Counter counter = new Counter();

        registrar.register(counter, full);
        // The pattern lacks name=one yet is reported as registered, so a partial name finds the
        // bean registered under the full one.
        assertTrue(registrar.isRegistered(partial));
        assertTrue(registrar.queryNames(new ObjectName("asbtest:*")).contains(full));

        // Calls on the proxy go through the server to the registered Counter. Reading the object
        // itself shows the calls reached it: 5 + 2 = 7.
        CounterMBean proxy = (CounterMBean) registrar.get(CounterMBean.class, partial);
        proxy.setCount(5);
        proxy.setLabel("five");
        proxy.setActive(true);
        assertEquals(5, proxy.getCount());
        assertEquals("five", proxy.getLabel());
        assertTrue(proxy.isActive());
        assertEquals(7, proxy.add(2));
        assertEquals(7, counter.getCount());

        // Unregistering by the partial name removes the bean held under the full name. A later get
        // throws a RegistrarException whose message names the pattern asked for.
        registrar.unregister(partial);
        assertFalse(registrar.isRegistered(partial));
        try {
            registrar.get(CounterMBean.class, partial);
            fail();
        } catch (RegistrarException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("asbtest:type=Counter"));
        }
    }

    @Test
    public void anExactNameIsPreferredToALongerOne() throws Exception {
        ManagementFactory.getPlatformMBeanServer();
        JMXMBeanHelper helper = new JMXMBeanHelper();
        ObjectName exact = new ObjectName("asbtest:type=Pair");
        ObjectName longer = new ObjectName("asbtest:type=Pair,name=other");
        // Both names match the exact one taken as a pattern. The assertions show unregister
        // removes only the exactly named bean and keeps the longer one.
        helper.register(new Counter(), longer);
        helper.register(new Counter(), exact);
        try {
            helper.unregister(exact);
            assertFalse(helper.getMBeanServer().isRegistered(exact));
            assertTrue(helper.getMBeanServer().isRegistered(longer));
        } finally {
            // The longer bean is removed on the server directly in finally, so it does not stay
            // behind for other tests.
            helper.getMBeanServer().unregisterMBean(longer);
        }
    }

    @Test
    public void withoutAServerNothingIsRegisteredAndChangesAreRefused() throws Exception {
        // Overriding getMBeanServer to return null models finding no server. Reads then answer
        // false and an empty set, while register and unregister throw MBeanHelperException.
        JMXMBeanHelper helper = new JMXMBeanHelper() {
            public javax.management.MBeanServer getMBeanServer() { return null; }
        };
        ObjectName name = new ObjectName("asbtest:type=None");
        assertFalse(helper.isRegistered(name));
        assertTrue(helper.queryNames(name).isEmpty());
        try {
            helper.register(new Counter(), name);
            fail();
        } catch (MBeanHelperException e) {
        }
        try {
            helper.unregister(name);
            fail();
        } catch (MBeanHelperException e) {
        }
    }

    @Test
    public void refusesANameThatIsNotAnObjectName() {
        JMXMBeanRegistrar registrar = new JMXMBeanRegistrar();
        try {
            // Given a String instead of an ObjectName, register throws with a message quoting it.
            // isRegistered and queryNames with a String answer false and empty rather than
            // throwing.
            registrar.register(new Counter(), "asbtest:type=Counter");
            fail();
        } catch (RegistrarException e) {
            assertEquals("The name asbtest:type=Counter is not an ObjectName.", e.getMessage());
        }
        assertFalse(registrar.isRegistered("asbtest:type=Counter"));
        assertTrue(registrar.queryNames("asbtest:*").isEmpty());
    }
}
