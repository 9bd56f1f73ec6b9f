/*
 * Converts a CurrentOrder to and from JSON with Jackson's streaming parser and generator. _parse
 * walks one JSON object and hands each key to parseField, which maps the key to a setter. Nested
 * client and payment objects and the three item arrays are handed to their own mappers' static
 * methods. _serialize writes the fields in a fixed order, leaving out the client, payment and list
 * keys when they are null. The instance methods parse and serialize only forward to the static
 * forms, which other mappers can call directly, as this one does for Client and Payment.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.List;

public final class CurrentOrder$$JsonObjectMapper extends JsonMapper<CurrentOrder> {
  @Override
  public CurrentOrder parse(JsonParser jsonParser) throws IOException {return _parse(jsonParser);}

  public static CurrentOrder _parse(JsonParser jsonParser) throws IOException {
    CurrentOrder instance = new CurrentOrder();
    // A top-level call may arrive before the parser has been advanced, so it steps to the first
    // token. A nested call from another mapper already sits on START_OBJECT.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A JSON null, a scalar or an array yields null instead of an object. skipChildren consumes a
    // whole array so the caller's parser stays at the right position.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a FIELD_NAME token. The nextToken call after reading the name moves onto
    // the value before dispatch.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips the object or array value of a key that parseField ignored. After a nested
      // value has been parsed, the parser sits on its end token, so this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Keys not listed here are ignored. Some keys differ from the setter names: "delivery_sum" goes
   * to setDelivery and "total_sum" goes to setTotal.
   */
  public static void parseField(CurrentOrder instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("client".equals(fieldName)) {
      instance.setClient(Client$$JsonObjectMapper._parse(jsonParser));
    } else if ("comment".equals(fieldName)) {
      instance.setComment(jsonParser.getValueAsString(null));
    } else if ("coordinates".equals(fieldName)) {
      instance.setCoordinates(jsonParser.getValueAsString(null));
    } else if ("delivery_sum".equals(fieldName)) {
      // Jackson's getValueAsDouble returns 0.0 for a value it cannot convert, such as null or a
      // non-numeric string.
      instance.setDelivery(jsonParser.getValueAsDouble());
    } else if ("device_type".equals(fieldName)) {
      instance.setDeviceType(jsonParser.getValueAsInt());
    } else if ("gifts".equals(fieldName)) {
      // Any non-array value, including JSON null, sets gifts to null and replaces the default
      // empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<CurrentOrderItem> collection1 = new java.util.ArrayList<CurrentOrderItem>();
        // Elements that _parse turns into null, such as JSON nulls, are dropped. So [{...}, null]
        // gives a one-element list.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          CurrentOrderItem item1 = CurrentOrderItem$$JsonObjectMapper._parse(jsonParser);
          if(item1 != null) {
            collection1.add(item1);
          }

        }
        instance.setGifts(collection1);
      } else {
        instance.setGifts(null);
      }
    } else if ("items".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<CurrentOrderItem> collection = new java.util.ArrayList<CurrentOrderItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          CurrentOrderItem item = CurrentOrderItem$$JsonObjectMapper._parse(jsonParser);
          if(item != null) {
            collection.add(item);
          }

        }
        instance.setItems(collection);
      } else {
        instance.setItems(null);
      }
    } else if ("order_gifts".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<CurrentOrderItem> collection2 = new java.util.ArrayList<CurrentOrderItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          CurrentOrderItem item2 = CurrentOrderItem$$JsonObjectMapper._parse(jsonParser);
          if(item2 != null) {
            collection2.add(item2);
          }

        }
        instance.setOrderGifts(collection2);
      } else {
        instance.setOrderGifts(null);
      }
    } else if ("order_id".equals(fieldName)) {
      instance.setOrderID(jsonParser.getValueAsString(null));
    } else if ("payment".equals(fieldName)) {
      instance.setPayment(Payment$$JsonObjectMapper._parse(jsonParser));
    } else if ("total_sum".equals(fieldName)) {
      instance.setTotal(jsonParser.getValueAsDouble());
    } else if ("venue_id".equals(fieldName)) {
      instance.setVenueID(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(CurrentOrder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(CurrentOrder object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets a caller write these fields into an object it has already opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // The client and payment keys are left out completely when the value is null.
    if (object.getClient() != null) {
      jsonGenerator.writeFieldName("client");
      Client$$JsonObjectMapper._serialize(object.getClient(), jsonGenerator, true);
    }

    // The string and number fields are always written, whatever their values.
    jsonGenerator.writeStringField("comment", object.getComment());
    jsonGenerator.writeStringField("coordinates", object.getCoordinates());
    jsonGenerator.writeNumberField("delivery_sum", object.getDelivery());
    jsonGenerator.writeNumberField("device_type", object.getDeviceType());
    // A null list leaves out the key. Null elements are skipped, so a list holding only nulls is
    // written as "gifts": [].
    List<CurrentOrderItem> lslocalgifts = object.getGifts();
    if (lslocalgifts != null) {
      jsonGenerator.writeFieldName("gifts");
      jsonGenerator.writeStartArray();
      for (CurrentOrderItem giftsItem : lslocalgifts) {
        if (giftsItem != null) {
          CurrentOrderItem$$JsonObjectMapper._serialize(giftsItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    List<CurrentOrderItem> lslocalitems = object.getItems();
    if (lslocalitems != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (CurrentOrderItem itemsItem : lslocalitems) {
        if (itemsItem != null) {
          CurrentOrderItem$$JsonObjectMapper._serialize(itemsItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    List<CurrentOrderItem> lslocalorder_gifts = object.getOrderGifts();
    if (lslocalorder_gifts != null) {
      jsonGenerator.writeFieldName("order_gifts");
      jsonGenerator.writeStartArray();
      for (CurrentOrderItem orderGiftsItem : lslocalorder_gifts) {
        if (orderGiftsItem != null) {
          CurrentOrderItem$$JsonObjectMapper._serialize(orderGiftsItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeStringField("order_id", object.getOrderID());
    if (object.getPayment() != null) {
      jsonGenerator.writeFieldName("payment");
      Payment$$JsonObjectMapper._serialize(object.getPayment(), jsonGenerator, true);
    }

    jsonGenerator.writeNumberField("total_sum", object.getTotal());
    jsonGenerator.writeStringField("venue_id", object.getVenueID());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
