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
     * Static nested class, so the mapper can instantiate it; a successful response is recognised
     * by a textual "username" value inside the username node.
     */
    public static class ComplexUsernameDeserializer extends JsonDeserializer<ComplexUsername> {
        @Override
        public ComplexUsername deserialize(JsonParser jp, DeserializationContext ctx)
                throws IOException, JsonProcessingException {
            ObjectCodec oc = jp.getCodec();
            JsonNode node = oc.readTree(jp);
            ComplexUsername username = new ComplexUsername();
            // A successful response carries the plain name under "username"; otherwise that node
            // holds validation detail parsed into a ValidationResponse.
            if (node.get("username") != null && node.get("username").isTextual()) {
                username.username = node.get("username").getTextValue();
            } else {
                JsonNode msg = node.get("username");
                username.usernameValidation = new ValidationResponse();
                username.usernameValidation.parse(msg);
            }
            // The populated object becomes the value of the username field.
            return username;
        }
    }

    public static class ComplexUsername {
        public String username;
        public ValidationResponse usernameValidation;
    }
}
