// Stand-in for the platform's sign-in (OAuth2 authorization) server: prints an RS256-signed JWT for a
// user, signed with private.pem beside this file, which the app checks with public.pem.
// Run from the project root: java stubs/auth/MintToken.java USERNAME USER_ID ORG_ID [USER_TYPE] [HOURS]
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Prints a hand-built RS256 JWT: reads a PKCS#8 PEM key (path from property auth.key), signs the
 * base64url header.payload with SHA256withRSA, sets exp to iat plus hours, with user type 0 and 12
 * hours when omitted.
 */
public class MintToken {

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: java stubs/auth/MintToken.java USERNAME USER_ID ORG_ID [USER_TYPE] [HOURS]");
            System.exit(2);
        }
        System.out.println(mint(args[0], Long.parseLong(args[1]), Long.parseLong(args[2]),
                args.length > 3 ? Integer.parseInt(args[3]) : 0, args.length > 4 ? Long.parseLong(args[4]) : 12));
    }

    static String mint(String username, long userId, long orgId, int userType, long hours) throws Exception {
        String keyFile = System.getProperty("auth.key", "stubs/auth/private.pem");
        String pem = new String(Files.readAllBytes(Paths.get(keyFile)), StandardCharsets.US_ASCII)
                .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(pem)));
        long now = System.currentTimeMillis() / 1000;
        String header = "{\"alg\":\"RS256\",\"typ\":\"JWT\"}";
        String payload = String.format("{\"sub\":\"%s\",\"user_name\":\"%s\",\"user_id\":%d,\"org_id\":%d,"
                + "\"user_type\":%d,\"iat\":%d,\"exp\":%d}", username, username, userId, orgId, userType, now, now + hours * 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signingInput = b64.encodeToString(header.getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(signingInput.getBytes(StandardCharsets.US_ASCII));
        return signingInput + "." + b64.encodeToString(signature.sign());
    }
}
