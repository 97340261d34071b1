/*
 * A short example of the client as a caller uses it: checks the app's credentials, then prints the
 * top organizations and the first page of users.
 * Run: OmsExample <domain> <appid> <secretkey>
 */
import com.melnelor.oms.client.OmsClient;
import com.melnelor.oms.client.model.PageDTO;
import com.melnelor.oms.client.model.org.OrganizationDTO;
import com.melnelor.oms.client.model.user.UserDTO;

public class OmsExample {

    public static void main(String[] args) {
        OmsClient client = new OmsClient(args[0], args[1], args[2]);
        Boolean valid = client.validation();
        System.out.println("validation: " + valid);
        if (!valid) {
            return;
        }
        for (OrganizationDTO org : client.getOrgService().listByParent(null)) {
            System.out.println("organization " + org.getCode() + ": " + org.getName());
        }
        PageDTO<UserDTO> page = client.getUserService().list(0, 10);
        System.out.println("users, " + page.getTotal() + " in all:");
        for (UserDTO user : page.getContent()) {
            System.out.println("  " + user.getLoginName() + ": " + user.getName() + " (" + user.getOrgCode() + ")");
        }
    }
}
