/*
 * Reads and writes the Validation model as JSON with Jackson's streaming API under the LoganSquare
 * JsonMapper contract. _parse walks one JSON object and routes each key through parseField, which
 * converts scalars with Jackson's lenient getValueAs calls and builds lists element by element,
 * delegating nested objects to the ValidateItem, CurrentOrderItem, ValidatePromo and
 * SelectableGift mappers. _serialize writes the keys back in alphabetical order, always emitting
 * numbers and booleans but emitting the lists and the selectable_gifts object only when non-null.
 * parse and serialize just forward to these static methods.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class Validation$$JsonObjectMapper extends JsonMapper<com.jalrafen.coffee_automatization.model.Validation> {
  @Override
  public com.jalrafen.coffee_automatization.model.Validation parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static com.jalrafen.coffee_automatization.model.Validation _parse(JsonParser jsonParser) throws IOException {
    com.jalrafen.coffee_automatization.model.Validation instance = new com.jalrafen.coffee_automatization.model.Validation();
    // Only a top-level call starts with no current token; when this mapper is called for a nested
    // value, the parser already sits on that value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, including JSON null, yields null rather than an empty
    // Validation; skipChildren consumes it if it is an array so the caller's parser position stays
    // consistent.
    if (jsonParser.getCurrentToken() != com.fasterxml.jackson.core.JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != com.fasterxml.jackson.core.JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of any object or array value parseField did not consume, for example an
      // unrecognised key holding a nested object, so the next iteration reads a field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(com.jalrafen.coffee_automatization.model.Validation instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys matched by no branch are ignored here; the caller's skipChildren steps over their
    // values.
    if ("delivery_sum_str".equals(fieldName)) {
      instance.setDeliveryString(jsonParser.getValueAsString(null));
    } else if ("delivery_sum".equals(fieldName)) {
      // getValueAsDouble falls back to 0.0 when the value cannot be read as a number, so a JSON
      // null amount reads as 0.0, the same as a real zero.
      instance.setDeliverySum(jsonParser.getValueAsDouble());
    } else if ("errors".equals(fieldName)) {
      // A non-array value such as null or a string sets the list to null instead of an empty list,
      // while an absent key leaves the field at its default null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String value1 = jsonParser.getValueAsString(null);
          // JSON null elements are dropped: ["a", null, "b"] becomes the two-element list [a, b].
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.setErrors(collection1);
      } else {
        instance.setErrors(null);
      }
    } else if ("full_points".equals(fieldName)) {
      instance.setFullPoints(jsonParser.getValueAsInt());
    } else if ("items".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<com.jalrafen.coffee_automatization.model.ValidateItem> collection1 = new ArrayList<com.jalrafen.coffee_automatization.model.ValidateItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          // Each element starts on its own token; a non-object element makes _parse return null
          // and is dropped, so the list can be shorter than the JSON array.
          com.jalrafen.coffee_automatization.model.ValidateItem value1 = ValidateItem$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.setItems(collection1);
      } else {
        instance.setItems(null);
      }
    } else if ("max_wallet_payment".equals(fieldName)) {
      instance.setMaxWalletPayment(jsonParser.getValueAsDouble());
    } else if ("more_gift".equals(fieldName)) {
      instance.setMoreGift(jsonParser.getValueAsBoolean());
    } else if ("new_order_gifts".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<com.jalrafen.coffee_automatization.model.CurrentOrderItem> collection1 = new ArrayList<com.jalrafen.coffee_automatization.model.CurrentOrderItem>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          com.jalrafen.coffee_automatization.model.CurrentOrderItem value1 = CurrentOrderItem$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.setNewOrderGifts(collection1);
      } else {
        instance.setNewOrderGifts(null);
      }
    } else if ("promos".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<com.jalrafen.coffee_automatization.model.ValidatePromo> collection1 = new ArrayList<com.jalrafen.coffee_automatization.model.ValidatePromo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          com.jalrafen.coffee_automatization.model.ValidatePromo value1 = ValidatePromo$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.setPromos(collection1);
      } else {
        instance.setPromos(null);
      }
    } else if ("rest_points".equals(fieldName)) {
      instance.setRestPoints(jsonParser.getValueAsInt());
    } else if ("selectable_gifts".equals(fieldName)) {
      // selectable_gifts holds one object, not a list; a non-object value leaves the field null.
      instance.setSelectableGifts(SelectableGift$$JsonObjectMapper._parse(jsonParser));
    } else if ("total_sum".equals(fieldName)) {
      // The JSON key total_sum is stored in the sum field.
      instance.setSum(jsonParser.getValueAsDouble());
    } else if ("valid".equals(fieldName)) {
      instance.setValid(jsonParser.getValueAsBoolean());
    } else if ("wallet_balance".equals(fieldName)) {
      instance.setWalletBalance(jsonParser.getValueAsDouble());
    } else if ("wallet_cash_back".equals(fieldName)) {
      instance.setWalletCasheBack(jsonParser.getValueAsDouble());
    }
  }

  @Override
  public void serialize(com.jalrafen.coffee_automatization.model.Validation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(com.jalrafen.coffee_automatization.model.Validation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Numeric and boolean keys are written unconditionally, so a Validation whose values were
    // never set still serializes zeros and false; a null delivery string is written as a JSON
    // null.
    jsonGenerator.writeStringField("delivery_sum_str", object.getDeliveryString());
    jsonGenerator.writeNumberField("delivery_sum", object.getDeliverySum());
    java.util.List<String> lslocalerrors = object.getErrors();
    // A null list omits the key entirely, whereas an empty list is written as [].
    if (lslocalerrors != null) {
      jsonGenerator.writeFieldName("errors");
      jsonGenerator.writeStartArray();

      for (String lslocalerrorselement : lslocalerrors) {
        jsonGenerator.writeString(lslocalerrorselement);
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("full_points", object.getFullPoints());
    java.util.List<com.jalrafen.coffee_automatization.model.ValidateItem> lslocalitems = object.getItems();
    if (lslocalitems != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();

      for (com.jalrafen.coffee_automatization.model.ValidateItem lslocalitemselement : lslocalitems) {
        // Null elements are skipped, so the written array can be shorter than the list.
        if (lslocalitemselement != null) {
          ValidateItem$$JsonObjectMapper._serialize(lslocalitemselement, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("max_wallet_payment", object.getMaxWalletPayment());
    jsonGenerator.writeBooleanField("more_gift", object.isMoreGift());
    java.util.List<com.jalrafen.coffee_automatization.model.CurrentOrderItem> lslocalnew_order_gifts = object.getNewOrderGifts();
    if (lslocalnew_order_gifts != null) {
      jsonGenerator.writeFieldName("new_order_gifts");
      jsonGenerator.writeStartArray();

      for (com.jalrafen.coffee_automatization.model.CurrentOrderItem lslocalnew_order_giftselement : lslocalnew_order_gifts) {
        if (lslocalnew_order_giftselement != null) {
          CurrentOrderItem$$JsonObjectMapper._serialize(lslocalnew_order_giftselement, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    java.util.List<com.jalrafen.coffee_automatization.model.ValidatePromo> lslocalpromos = object.getPromos();
    if (lslocalpromos != null) {
      jsonGenerator.writeFieldName("promos");
      jsonGenerator.writeStartArray();

      for (com.jalrafen.coffee_automatization.model.ValidatePromo lslocalpromoselement : lslocalpromos) {
        if (lslocalpromoselement != null) {
          ValidatePromo$$JsonObjectMapper._serialize(lslocalpromoselement, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeNumberField("rest_points", object.getRestPoints());
    // The nested object is written with its own braces because the third argument is true.
    if (object.getSelectableGifts() != null) {
      jsonGenerator.writeFieldName("selectable_gifts");
      SelectableGift$$JsonObjectMapper._serialize(object.getSelectableGifts(), jsonGenerator, true);
    }

    jsonGenerator.writeNumberField("total_sum", object.getSum());
    jsonGenerator.writeBooleanField("valid", object.isValid());
    jsonGenerator.writeNumberField("wallet_balance", object.getWalletBalance());
    jsonGenerator.writeNumberField("wallet_cash_back", object.getWalletCasheBack());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
