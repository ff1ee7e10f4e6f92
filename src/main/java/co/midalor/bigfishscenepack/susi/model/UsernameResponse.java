package co.midalor.bigfishscenepack.susi.model;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.ObjectCodec;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class UsernameResponse {
    public boolean success;
    public String useremail;
    @JsonDeserialize(using = ComplexUsernameDeserializer.class)
    public ComplexUsername username;

    /**
     * Non-static inner class, so it reads the enclosing response's success flag; that flag must
     * already be set when the username field is parsed.
     */
    private class ComplexUsernameDeserializer extends JsonDeserializer<ComplexUsername> {
        @Override
        public ComplexUsername deserialize(JsonParser jp, DeserializationContext ctx)
                throws IOException, JsonProcessingException {
            ObjectCodec oc = jp.getCodec();
            JsonNode node = oc.readTree(jp);
            // A successful response carries the plain name under "username"; otherwise that node
            // holds validation detail parsed into a ValidationResponse.
            if (success) {
                username.username = node.get("username").getTextValue();
            } else {
                JsonNode msg = node.get("username");
                username.usernameValidation = new ValidationResponse();
                username.usernameValidation.parse(msg);
            }
            // The method returns null rather than the populated object, so the username field
            // itself ends up null after deserialization.
            return null;
        }
    }

    public static class ComplexUsername {
        public String username;
        public ValidationResponse usernameValidation;
    }
}
