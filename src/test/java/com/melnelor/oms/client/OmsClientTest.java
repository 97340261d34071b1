/*
 * Starts one OmsStub on a free local port before any test and stops it after the last, and all
 * tests share one OmsClient with its org and user services. Each test calls one method and
 * compares the answer with records in stubs/oms-data.json. Where a list comes back, it goes
 * through each, so order is checked too. Failure cases cover refused credentials, unserved paths,
 * missing records and a dead port.
 */
package com.melnelor.oms.client;

import com.melnelor.oms.client.constants.Rest;
import com.melnelor.oms.client.exception.AbstractBusinessException;
import com.melnelor.oms.client.exception.DataNotFoundException;
import com.melnelor.oms.client.exception.HttpExecuteException;
import com.melnelor.oms.client.exception.HttpResponseException;
import com.melnelor.oms.client.model.OmsResult;
import com.melnelor.oms.client.model.PageDTO;
import com.melnelor.oms.client.model.org.OrganizationDTO;
import com.melnelor.oms.client.model.user.RoleDTO;
import com.melnelor.oms.client.model.user.UserDTO;
import com.melnelor.oms.client.model.user.UserDetailDTO;
import com.melnelor.oms.client.service.IOrgService;
import com.melnelor.oms.client.service.IUserService;
import com.melnelor.oms.stub.OmsStub;
import com.sun.management.UnixOperatingSystemMXBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** Every job of OmsClient and its two services, run against the OMS stand-in and its data file. */
public class OmsClientTest {
    private static OmsStub stub;
    private static String domain;
    private static OmsClient client;
    private static IOrgService orgs;
    private static IUserService users;

    @BeforeClass
    public static void startStub() throws Exception {
        // Port 0 lets the system pick a free port, which stub.port() reads back; the data path is
        // relative, so tests must run from the directory holding stubs/.
        stub = new OmsStub(0, "stubs/oms-data.json");
        domain = "http://127.0.0.1:" + stub.port();
        client = new OmsClient(domain, "demo-app", "demo-secret");
        orgs = client.getOrgService();
        users = client.getUserService();
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    /**
     * Maps items to one field in list order, so comparing with a fixed list checks order as well
     * as content.
     */
    private static <T> List<String> each(List<T> items, Function<T, String> field) {
        return items.stream().map(field).collect(Collectors.toList());
    }

    @Test
    public void validationTellsRefusedCredentials() {
        assertTrue(client.validation());
        // A wrong secret and an unknown app id both yield false rather than an exception.
        assertFalse(new OmsClient(domain, "demo-app", "wrong").validation());
        assertFalse(new OmsClient(domain, "other-app", "demo-secret").validation());
    }

    @Test
    public void sendRequestWithRestfulReturnsResultOrStatus() {
        // The path omits the leading slash and the domain, and the client still reaches
        // /rest/oms/protect/role.
        OmsResult<Object> result = client.sendRequestWithRestful("rest/oms/protect/role", Rest.GET, null);
        assertEquals(Integer.valueOf(1000), result.getCode());
        assertNotNull(result.getData());
        // An unserved path answers HTTP 404, and the exception's code() carries that status.
        HttpResponseException e = assertThrows(HttpResponseException.class,
                () -> client.sendRequestWithRestful("rest/oms/protect/nothing", Rest.GET, null));
        assertEquals(Integer.valueOf(404), e.code());
        // Each request's connection is released: fifty requests leave no open sockets behind.
        UnixOperatingSystemMXBean system = (UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
        // Needs a Unix-like JVM; the server runs in this JVM, so its sockets count here as well,
        // and one leak per request would add 50.
        long openBefore = system.getOpenFileDescriptorCount();
        for (int i = 0; i < 50; i++) {
            client.sendRequestWithRestful("rest/oms/protect/role", Rest.GET, null);
        }
        assertTrue(system.getOpenFileDescriptorCount() - openBefore < 25);
    }

    @Test
    public void orgFindById() {
        OrganizationDTO org = orgs.findById("o3");
        assertEquals("SALES", org.getCode());
        assertEquals("Sales", org.getName());
        assertEquals("o1", org.getParent());
    }

    @Test
    public void orgListByParent() {
        assertEquals(Arrays.asList("HQ", "EAST"), each(orgs.listByParent(null), OrganizationDTO::getCode));
        assertEquals(Arrays.asList("RD", "SALES"), each(orgs.listByParent("o1"), OrganizationDTO::getCode));
    }

    @Test
    public void orgFindOneByUser() {
        assertEquals("o3", orgs.findOneByUser("u3").getId());
    }

    @Test
    public void userGetUserInfoWithRoles() {
        // The argument is the user's token, t-zoe, not an id or login name; the ë checks that
        // UTF-8 text survives the round trip.
        UserDetailDTO user = users.getUserInfo("t-zoe");
        assertEquals("Zoë Brandt", user.getName());
        assertEquals(Arrays.asList("developer", "sales rep"), each(user.getRoles(), RoleDTO::getName));
    }

    @Test
    public void userFindById() {
        UserDetailDTO user = users.findById("u2");
        assertEquals("bob", user.getLoginName());
        assertEquals("RD", user.getOrgCode());
    }

    @Test
    public void userListPage() {
        // Page index starts at 0: index 1 with size 2 skips 2 users and takes the next 2, while
        // total still counts all 5.
        PageDTO<UserDTO> page = users.list(1, 2);
        assertEquals(Arrays.asList("zoe", "dave"), each(page.getContent(), UserDTO::getLoginName));
        assertEquals(Long.valueOf(5), page.getTotal());
    }

    @Test
    public void userListByIds() {
        // A HashSet has no fixed order, so the result follows the data file's user order, bob
        // before dave.
        List<UserDTO> found = users.list(new HashSet<>(Arrays.asList("u4", "u2")));
        assertEquals(Arrays.asList("bob", "dave"), each(found, UserDTO::getLoginName));
    }

    @Test
    public void userListByOrgCode() {
        assertEquals(Arrays.asList("u3", "u5"), each(users.listUserByOrgCode("SALES"), UserDTO::getId));
    }

    @Test
    public void userSearchByPage() {
        // Page 0 of size 10 spans all 5 users, so only the keyword filters; its space and ë travel
        // encoded in the path.
        PageDTO<UserDTO> page = users.searchUserByPage("Zoë B", 0, 10);
        assertEquals(Arrays.asList("zoe"), each(page.getContent(), UserDTO::getLoginName));
        assertEquals(Long.valueOf(5), users.searchUserByPage(null, 0, 10).getTotal());
    }

    @Test
    public void userFindByLoginName() {
        assertEquals("u4", users.findUserByLoginName("dave").getId());
    }

    @Test
    public void userListBusinessRole() {
        assertEquals(Arrays.asList("admin", "developer", "sales rep"), each(users.listBusinessRole(), RoleDTO::getName));
    }

    @Test
    public void userListByRoleName() {
        assertEquals(Arrays.asList("zoe", "dave", "erin"), each(users.listUserByRoleName("sales rep"), UserDTO::getLoginName));
    }

    @Test
    public void unknownSingleRecordThrowsDataNotFound() {
        for (Runnable lookup : Arrays.<Runnable>asList(() -> orgs.findById("nope"), () -> users.findById("nope"))) {
            // The server answers success with null data for an unknown id; the client turns that
            // into DataNotFoundException, code 4004.
            AbstractBusinessException e = assertThrows(DataNotFoundException.class, lookup::run);
            assertEquals(Integer.valueOf(4004), e.code());
        }
    }

    @Test
    public void nothingListeningThrowsHttpExecuteButValidates() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        OmsClient offline = new OmsClient("http://127.0.0.1:" + port, "demo-app", "demo-secret");
        // A transport failure gives HttpExecuteException, unlike the HttpResponseException for an
        // HTTP error status.
        assertThrows(HttpExecuteException.class, () -> offline.getOrgService().listByParent(null));
        // Returns true although no server answers, so true alone does not show the server accepted
        // the credentials.
        assertTrue(offline.validation());
    }
}
