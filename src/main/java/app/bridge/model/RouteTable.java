package app.bridge.model;

public class RouteTable {
}
