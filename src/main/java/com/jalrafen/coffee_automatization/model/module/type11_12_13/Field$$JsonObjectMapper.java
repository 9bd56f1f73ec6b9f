package com.jalrafen.coffee_automatization.model.module.type11_12_13;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.jalrafen.coffee_automatization.model.module.type4.Options;
import com.jalrafen.coffee_automatization.model.module.type4.Options$$JsonObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Field$$JsonObjectMapper extends JsonMapper<Field> {

  @Override
  public Field parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  public static Field _parse(JsonParser jsonParser) throws IOException {
    Field instance = new Field();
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

  public static void parseField(Field instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("field".equals(fieldName)) {
      instance.field = jsonParser.getValueAsString(null);
    } else if ("options".equals(fieldName)) {
      instance.options = Options$$JsonObjectMapper._parse(jsonParser);
    } else if ("order".equals(fieldName)) {
      instance.order = jsonParser.getValueAsInt();
    } else if ("title".equals(fieldName)) {
      instance.title = jsonParser.getValueAsString(null);
    } else if ("type".equals(fieldName)) {
      instance.type = jsonParser.getValueAsInt();
    } else if ("restrictions".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<Restriction> collection1 = new ArrayList<Restriction>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          Restriction value1 = Restriction$$JsonObjectMapper._parse(jsonParser);
          if (value1 != null) {
            collection1.add(value1);
          }
        }
        instance.restrictions = collection1;
      } else {
        instance.restrictions = null;
      }
    }
  }

  @Override
  public void serialize(Field object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    _serialize(object, jsonGenerator, writeStartAndEnd);
  }

  public static void _serialize(Field object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("field", object.field);
    if (object.options != null) {
      jsonGenerator.writeFieldName("options");
      Options$$JsonObjectMapper._serialize(object.options, jsonGenerator, true);
    }
    jsonGenerator.writeNumberField("order", object.order);
    jsonGenerator.writeStringField("title", object.title);
    jsonGenerator.writeNumberField("type", object.type);
    if (object.restrictions != null) {
      jsonGenerator.writeFieldName("restrictions");
      jsonGenerator.writeStartArray();
      for (Restriction element : object.restrictions) {
        if (element != null) {
          Restriction$$JsonObjectMapper._serialize(element, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
