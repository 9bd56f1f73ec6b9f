/*
 * Converts Product objects to and from JSON using Jackson streaming calls, as LoganSquare's
 * JsonMapper for Product. Reading goes from parse to _parse, which walks one JSON object field by
 * field and hands each value to parseField. parseField passes nested lists and the restrictions
 * object to the static _parse methods of the GroupModifier, Price, SingleModifier and Restriction
 * mappers. Writing goes from serialize to _serialize, which emits the keys in alphabetical order
 * and calls the nested mappers' _serialize for the same child types.
 */
package com.jalrafen.coffee_automatization.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Product$$JsonObjectMapper extends JsonMapper<Product> {

  @Override
  public Product parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  /**
   * Returns null rather than throwing when the current value is not an object: a JSON null, a
   * number or an array is skipped whole, so a caller looping over an array can drop that element
   * and keep reading.
   */
  public static Product _parse(JsonParser jsonParser) throws IOException {
    Product instance = new Product();
    // A fresh parser has no current token yet, so it is advanced once; a parser already positioned
    // on a value, as when a nested mapper is handed it, is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a field name, moves onto its value and parses it; the loop stops on the
    // object's closing brace, which is left as the current token for the caller.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();

      parseField(instance, fieldName, jsonParser);
      // Skips any object or array that parseField did not consume, such as the value of an unknown
      // key, so the next nextToken lands on the following field name; on a scalar, or on the
      // END_ARRAY left by a parsed list, it does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  /**
   * Dispatches on the key, and keys not listed are ignored. Numeric setters get Jackson's lenient
   * conversions, so a null or non-numeric value becomes 0 and a numeric string such as "2.5" is
   * converted; string setters get null for a JSON null.
   */
  public static void parseField(Product instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("carbohydrate".equals(fieldName)) {
      instance.setCarbohydrate(jsonParser.getValueAsDouble());
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("energy".equals(fieldName)) {
      instance.setEnergy(jsonParser.getValueAsDouble());
    } else if ("fat".equals(fieldName)) {
      instance.setFat(jsonParser.getValueAsDouble());
    } else if ("fiber".equals(fieldName)) {
      instance.setFiber(jsonParser.getValueAsDouble());
    } else if ("group_modifiers".equals(fieldName)) {
      // A list is built only when the value is an array; any other value, JSON null included, sets
      // the list to null. Elements that the nested mapper returns as null are dropped, so [null,
      // {...}] yields a one-item list.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<GroupModifier> collection1;
        for (collection1 = new ArrayList<GroupModifier>(); jsonParser.nextToken() != JsonToken.END_ARRAY; ) {
          GroupModifier collection1Item = com.jalrafen.coffee_automatization.model.GroupModifier$$JsonObjectMapper._parse(jsonParser);
          if (collection1Item != null) {
            collection1.add(collection1Item);
          }
        }
        instance.setGroupModifiers(collection1);
      } else {
        instance.setGroupModifiers(null);
      }
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("kal".equals(fieldName)) {
      instance.setKal(jsonParser.getValueAsDouble());
    } else if ("order".equals(fieldName)) {
      instance.setOrder(jsonParser.getValueAsInt());
    } else if ("pic".equals(fieldName)) {
      instance.setPic(jsonParser.getValueAsString(null));
    } else if ("points".equals(fieldName)) {
      instance.setPoints(jsonParser.getValueAsInt());
    } else if ("price".equals(fieldName)) {
      instance.setPrice(jsonParser.getValueAsDouble());
    } else if ("prices".equals(fieldName)) {
      // Same array handling as group_modifiers: a non-array value stores null in place of the
      // empty list that the Product constructor sets up.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Price> collection2;
        for (collection2 = new ArrayList<Price>(); jsonParser.nextToken() != JsonToken.END_ARRAY; ) {
          Price collection2Item = com.jalrafen.coffee_automatization.model.Price$$JsonObjectMapper._parse(jsonParser);
          if (collection2Item != null) {
            collection2.add(collection2Item);
          }
        }
        instance.setPrices(collection2);
      } else {
        instance.setPrices(null);
      }
    } else if ("restrictions".equals(fieldName)) {
      // The Restriction mapper is called with the parser on the value's first token, and whatever
      // it returns, null included, replaces the current restrictions.
      instance.setRestrictions(com.jalrafen.coffee_automatization.model.Restriction$$JsonObjectMapper._parse(jsonParser));
    } else if ("single_modifiers".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<SingleModifier> collection3;
        for (collection3 = new ArrayList<SingleModifier>(); jsonParser.nextToken() != JsonToken.END_ARRAY; ) {
          SingleModifier collection3Item = com.jalrafen.coffee_automatization.model.SingleModifier$$JsonObjectMapper._parse(jsonParser);
          if (collection3Item != null) {
            collection3.add(collection3Item);
          }
        }
        instance.setSingleModifiers(collection3);
      } else {
        instance.setSingleModifiers(null);
      }
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("volume".equals(fieldName)) {
      instance.setVolume(jsonParser.getValueAsDouble());
    } else if ("weight".equals(fieldName)) {
      instance.setWeight(jsonParser.getValueAsDouble());
    }
  }

  @Override
  public void serialize(Product object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  /**
   * writeStartAndEnd decides the surrounding braces: true writes a complete object, false writes
   * only the fields, for a caller that has already opened the object. Nested objects are always
   * written with true so each gets its own braces.
   */
  public static void _serialize(Product object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Numeric fields are always written, so an unset value appears as 0 rather than being left
    // out; string fields go through writeStringField, which writes JSON null for a null value.
    jsonGenerator.writeNumberField("carbohydrate", object.getCarbohydrate());
    jsonGenerator.writeStringField("description", object.getDescription());
    // Writes getEnergy() rather than the raw field, so with energy 0 and kal 250 the output holds
    // "energy": 250, and parsing that output back sets energy to 250.
    jsonGenerator.writeNumberField("energy", object.getEnergy());
    jsonGenerator.writeNumberField("fat", object.getFat());
    jsonGenerator.writeNumberField("fiber", object.getFiber());
    // A null list is left out entirely, while an empty list is written as []; null elements are
    // skipped, so the array can be shorter than the list.
    List<GroupModifier> lslocalgroup_modifiers = object.getGroupModifiers();
    if (lslocalgroup_modifiers != null) {
      jsonGenerator.writeFieldName("group_modifiers");
      jsonGenerator.writeStartArray();

      for (GroupModifier groupModifiersItem : lslocalgroup_modifiers) {
        if (groupModifiersItem != null) {
          com.jalrafen.coffee_automatization.model.GroupModifier$$JsonObjectMapper._serialize(groupModifiersItem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeStringField("id", object.getId());
    jsonGenerator.writeNumberField("kal", object.getKal());
    jsonGenerator.writeNumberField("order", object.getOrder());
    jsonGenerator.writeStringField("pic", object.getPic());
    jsonGenerator.writeNumberField("points", object.getPoints());
    jsonGenerator.writeNumberField("price", object.getPrice());
    List<Price> lslocalprices = object.getPrices();
    if (lslocalprices != null) {
      jsonGenerator.writeFieldName("prices");
      jsonGenerator.writeStartArray();

      for (Price pricesItem : lslocalprices) {
        if (pricesItem != null) {
          com.jalrafen.coffee_automatization.model.Price$$JsonObjectMapper._serialize(pricesItem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    // restrictions is also left out when null; the key is written first, then the nested mapper
    // writes the object as its value.
    if (object.getRestrictions() != null) {
      jsonGenerator.writeFieldName("restrictions");
      com.jalrafen.coffee_automatization.model.Restriction$$JsonObjectMapper._serialize(object.getRestrictions(), jsonGenerator, true);
    }

    List<SingleModifier> lslocalsingle_modifiers = object.getSingleModifiers();
    if (lslocalsingle_modifiers != null) {
      jsonGenerator.writeFieldName("single_modifiers");
      jsonGenerator.writeStartArray();

      for (SingleModifier singleModifiersItem : lslocalsingle_modifiers) {
        if (singleModifiersItem != null) {
          com.jalrafen.coffee_automatization.model.SingleModifier$$JsonObjectMapper._serialize(singleModifiersItem, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    jsonGenerator.writeStringField("title", object.getTitle());
    jsonGenerator.writeNumberField("volume", object.getVolume());
    jsonGenerator.writeNumberField("weight", object.getWeight());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
