/*
 * Converts a CurrentOrderItem to and from JSON using Jackson's streaming parser and generator,
 * within LoganSquare's JsonMapper contract. The instance methods parse and serialize only delegate
 * to the static _parse and _serialize, which the mappers of enclosing objects can call directly.
 * For list elements, this mapper calls the static methods of the GroupModifier, Price and
 * SingleModifier mappers in the same way. _parse reads an object's fields in one pass and passes
 * each one to parseField, which dispatches on the JSON key and ignores any key it does not know.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class CurrentOrderItem$$JsonObjectMapper extends JsonMapper<CurrentOrderItem> {


  @Override public CurrentOrderItem parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static CurrentOrderItem _parse(JsonParser jsonParser) throws IOException {
    CurrentOrderItem instance = new CurrentOrderItem();
    // A parser that has not been advanced yet is moved to its first token, so a top-level call and
    // a nested call both start on the object's opening brace.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or a number, is skipped whole and yields
    // null. The list loops in parseField drop these nulls.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Moves from the field name to its value, so parseField always sees the value token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // If parseField ignored a key whose value is an object or array, this consumes it so the
      // loop resumes at the next field name. For scalars, and for arrays parseField already read
      // to END_ARRAY, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  public static void parseField(CurrentOrderItem instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("group_modifiers".equals(fieldName)) {
      // A value that is not an array, including JSON null, sets the list to null rather than
      // keeping the constructor's empty list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<GroupModifier> collection1 = new java.util.ArrayList<GroupModifier>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          GroupModifier value1 = GroupModifier$$JsonObjectMapper._parse(jsonParser);
          // Elements that are not objects parse to null and are left out, so [{...}, null] yields
          // a one-element list.
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.setGroupModifiers(collection1);
      }
      else {
        instance.setGroupModifiers(null);
      }
    }
    else if ("id".equals(fieldName)) {
      // getValueAsString(null) yields null for JSON null, objects and arrays, so the field may be
      // left null.
      instance.setId(jsonParser.getValueAsString(null));
    }
    else if ("image".equals(fieldName)) {
      instance.setImage(jsonParser.getValueAsString(null));
    }
    else if ("item_id".equals(fieldName)) {
      instance.setItemID(jsonParser.getValueAsString(null));
    }
    else if ("pic".equals(fieldName)) {
      instance.setPic(jsonParser.getValueAsString(null));
    }
    else if ("points".equals(fieldName)) {
      // getValueAsInt falls back to 0 when the value cannot be converted, for example null or a
      // non-numeric string. getValueAsDouble below behaves the same way with 0.0.
      instance.setPoints(jsonParser.getValueAsInt());
    }
    else if ("price".equals(fieldName)) {
      instance.setPrice(jsonParser.getValueAsDouble());
    }
    else if ("prices".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<Price> collection1 = new java.util.ArrayList<Price>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Price value1 = Price$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.setPrices(collection1);
      }
      else {
        instance.setPrices(null);
      }
    }
    else if ("quantity".equals(fieldName)) {
      instance.setQuantity(jsonParser.getValueAsInt());
    }
    else if ("single_modifiers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        java.util.ArrayList<SingleModifier> collection1 = new java.util.ArrayList<SingleModifier>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          SingleModifier value1 = SingleModifier$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.setSingleModifiers(collection1);
      }
      else {
        instance.setSingleModifiers(null);
      }
    }
    else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    }
  }

  @Override public void serialize(CurrentOrderItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(CurrentOrderItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // Passing false lets the caller write the enclosing braces itself, for example when the fields
    // are embedded in a larger object.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    java.util.List<GroupModifier> lslocalgroup_modifiers = object.getGroupModifiers();
    // A null list omits the key entirely. On parsing, the key is then absent and the new instance
    // keeps its default empty list, so a null list comes back as [].
    if (lslocalgroup_modifiers != null) {
      jsonGenerator.writeFieldName("group_modifiers");          jsonGenerator.writeStartArray();
      for (GroupModifier element1 : lslocalgroup_modifiers) {
        // Null elements are skipped, so a list of [a, null] is written as a one-element array.
        if (element1 != null) {
          GroupModifier$$JsonObjectMapper._serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    // String fields are always written, even when null; the value is then written as JSON null and
    // parses back to null.
    jsonGenerator.writeStringField("id", object.getId());
    jsonGenerator.writeStringField("image", object.getImage());
    jsonGenerator.writeStringField("item_id", object.getItemID());
    // getPic falls back to image and then to "", so the "pic" value written here is never null.
    jsonGenerator.writeStringField("pic", object.getPic());
    jsonGenerator.writeNumberField("points", object.getPoints());
    jsonGenerator.writeNumberField("price", object.getPrice());
    java.util.List<Price> lslocalprices = object.getPrices();
    if (lslocalprices != null) {
      jsonGenerator.writeFieldName("prices");          jsonGenerator.writeStartArray();
      for (Price element1 : lslocalprices) {
        if (element1 != null) {
          Price$$JsonObjectMapper._serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeNumberField("quantity", object.getQuantity());
    java.util.List<SingleModifier> lslocalsingle_modifiers = object.getSingleModifiers();
    if (lslocalsingle_modifiers != null) {
      jsonGenerator.writeFieldName("single_modifiers");          jsonGenerator.writeStartArray();
      for (SingleModifier element1 : lslocalsingle_modifiers) {
        if (element1 != null) {
          SingleModifier$$JsonObjectMapper._serialize(element1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("title", object.getTitle());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
