// Stand-in for Ion's request builders (com.koushikdutta.ion.builder.Builders): Any.B is a loaded URL, Any.F one with a body.
package com.koushikdutta.ion.builder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.future.ResponseFuture;

public interface Builders {
    interface Any {
        interface F {
            ResponseFuture<JsonObject> asJsonObject();

            ResponseFuture<JsonArray> asJsonArray();

            ResponseFuture<String> asString();
        }

        interface B extends F {
            F setJsonObjectBody(JsonObject body);
        }
    }
}
