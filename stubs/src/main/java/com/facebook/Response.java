/*
 * Stand-in for the Facebook Android SDK 3.x Response (stubs/): what a stand-in Graph request
 * answers, a graph object or an error.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    public GraphObject getGraphObject() {
        return graphObject;
    }

    public FacebookRequestError getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + (graphObject != null ? graphObject.asMap() : null) + ", error: " + error + "}";
    }
}
