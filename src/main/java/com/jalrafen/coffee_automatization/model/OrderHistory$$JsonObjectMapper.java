package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OrderHistory$$JsonObjectMapper extends JsonMapper<OrderHistory> {

  @Override
  public OrderHistory parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static OrderHistory _parse(JsonParser jsonParser) throws IOException {
    OrderHistory instance = new OrderHistory();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(OrderHistory instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("address".equals(fieldName)) {
      instance.address = jsonParser.getValueAsString(null);
    } else if ("delivery_price".equals(fieldName)) {
      instance.deliveryPrice = jsonParser.getValueAsDouble();
    } else if ("delivery_time".equals(fieldName)) {
      instance.deliveryTime = jsonParser.getValueAsLong();
    } else if ("delivery_type".equals(fieldName)) {
      instance.deliveryType = jsonParser.getValueAsInt();
    } else if ("items".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<OrderHistoryItem> collection1 = new ArrayList<OrderHistoryItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          OrderHistoryItem value1 = OrderHistoryItem$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.items = collection1;
      } else {
        instance.items = null;
      }
    } else if ("number".equals(fieldName)) {
      instance.number = jsonParser.getValueAsString(null);
    } else if ("order_id".equals(fieldName)) {
      instance.orderID = jsonParser.getValueAsString(null);
    } else if ("payment_type".equals(fieldName)) {
      instance.paymentType = jsonParser.getValueAsInt();
    } else if ("status".equals(fieldName)) {
      instance.status = jsonParser.getValueAsInt();
    } else if ("total".equals(fieldName)) {
      instance.total = jsonParser.getValueAsDouble();
    } else if ("venue_id".equals(fieldName)) {
      instance.venueID = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(OrderHistory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(OrderHistory object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("address", object.address);
    jsonGenerator.writeNumberField("delivery_price", object.deliveryPrice);
    jsonGenerator.writeNumberField("delivery_time", object.deliveryTime);
    jsonGenerator.writeNumberField("delivery_type", object.deliveryType);
    if (object.items != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (OrderHistoryItem element : object.items) {
        if (element != null) {
          OrderHistoryItem$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("number", object.number);
    jsonGenerator.writeStringField("order_id", object.orderID);
    jsonGenerator.writeNumberField("payment_type", object.paymentType);
    jsonGenerator.writeNumberField("status", object.status);
    jsonGenerator.writeNumberField("total", object.total);
    jsonGenerator.writeStringField("venue_id", object.venueID);
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
